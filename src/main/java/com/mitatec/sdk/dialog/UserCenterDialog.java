/*
 * Shows the signed-in user's account center: nickname, user name, avatar, phone and ID-card
 * status, the two coin balances, and an optional pair of bei an hao links. The constructor builds
 * the window, wires every view in initView, then asks the server for the coin balances. The HTTP
 * result comes back through a main-looper Handler that writes the two balance labels. Every status
 * label is filled once from the SDK's cached user data when the dialog is built. Most rows open
 * another SDK dialog, some after dismissing this one. The exit button starts a logout.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.AsyncImageLoader;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class UserCenterDialog extends Dialog {

    private Context mContext;

    public UserCenterDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_user_center_dialog"));
        // Back and outside taps do not close the dialog, so it only goes away through the close,
        // avatar, contact or exit handlers.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // initView must run first because the balance handler writes to the tangCoin and bTangCoin
        // fields, which initView assigns.
        initView();
        getTangCoinData();
    }

    private ImageView closeBtn;
    private ImageView avatar;
    private TextView tangCoin;
    private TextView bindMobileTV;
    private LinearLayout contactCs;
    private TextView gongAnBeiAnHaoTV;
    private TextView bindCardIdTV;
    private TextView nickName;
    private TextView uid;
    private TextView bTangCoin;
    private LinearLayout modifyPwd;
    private LinearLayout rechargeTangCoin;
    private LinearLayout rechargeDetail;
    private Button exitBtn;
    private LinearLayout certification;
    private LinearLayout mobile;
    private Handler imageHandler;
    private LinearLayout userLL;
    private TextView appBeiAnHaoTV;

    private void getTangCoinData() {
        // Because the Handler is bound to the main looper, label updates run on the UI thread
        // whichever thread delivers the response.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message code for a successful tang coin query
                if (msg.what == ApiReturnCode.GET_TANG_COIN_SUCCESS) {
                    Bundle bundle = msg.getData();
                    // If a key is missing from the bundle, getString returns null and the label
                    // reads the prefix followed by "null". Messages with any other code are
                    // ignored, so the labels keep their layout text.
                    tangCoin.setText("通用:" + bundle.getString("tang_coin"));
                    bTangCoin.setText("绑定:" + bundle.getString("bind_tang_coin"));
                }
            }
        };
        // The query is keyed by the SDK's app id as gid and its stored username as uid.
        Map<String,String> params = new HashMap<>();
        params.put("gid", MitaTecSDK.getAppId());
        params.put("uid", MitaTecSDK.getStUsername());
        HttpUtils.post(params, "https://www.gamesdk.example/sysdk/get_tangcoin.asp", handler);
    }

    private void initView(){
        // Views are looked up by resource name at runtime, so the layout must define each of these
        // names.
        closeBtn = findViewById(ResourceUtils.getId(mContext,"st_uc_close_IV"));
        userLL = findViewById(ResourceUtils.getId(mContext,"st_app_bei_an_user_ll"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        avatar = findViewById(ResourceUtils.getId(mContext,"st_uc_avatar_IV"));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before UserFacilities opens on its "gift" page, so the two are
                // never shown together.
                dismiss();
                new UserFacilities(mContext,"gift").show();
            }
        });

        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        // The avatar loads asynchronously and is shown only when a drawable arrives. A failed load
        // leaves the view at its layout visibility.
        asyncImageLoader.loadDrawable(MitaTecSDK.getUserData().getAvatar(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null){
                    avatar.setImageDrawable(imageDrawable);
                    avatar.setVisibility(View.VISIBLE);
                }
            }
        });

        bindMobileTV = findViewById(ResourceUtils.getId(mContext,"st_uc_mobile_TV"));

        appBeiAnHaoTV = findViewById(ResourceUtils.getId(mContext,"st_app_bei_an_hao_tv"));
        gongAnBeiAnHaoTV = findViewById(ResourceUtils.getId(mContext,"st_gong_an_bei_an_hao_tv"));

        // TextUtils.isEmpty treats both null and "" as absent. In that case userLL keeps its
        // layout visibility and neither bei an hao text gets a click handler.
        if ((MitaTecSDK.getInstance().getAppBeiAnHao()!="") && (!TextUtils.isEmpty(MitaTecSDK.getInstance().getAppBeiAnHao()))){
            userLL.setVisibility(View.VISIBLE);
            appBeiAnHaoTV.setText(MitaTecSDK.getInstance().getAppBeiAnHao());
            appBeiAnHaoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"));
                    mContext.startActivity(intent);
                }
            });
            gongAnBeiAnHaoTV.setText(MitaTecSDK.getInstance().getGongAnBeiAnHao());
            gongAnBeiAnHaoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gong an bei an hao value is appended unencoded as the recordcode query
                    // value. For example, a value of 123 yields recordcode=123.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.beian.gov.cn/portal/registerSystemInfo?recordcode="+MitaTecSDK.getGongAnBeiAnHao()));
                    mContext.startActivity(intent);
                }
            });
        }

        // Both status labels reflect the user data at construction time and are not refreshed
        // while the dialog stays open.
        if (TextUtils.isEmpty(MitaTecSDK.getInstance().getUserData().getMobile())){
            bindMobileTV.setText("未绑定");
        }else {
            bindMobileTV.setText("已绑定");
        }
        bindCardIdTV = findViewById(ResourceUtils.getId(mContext,"st_uc_certification_TV"));
        // Only an uncertified user gets a tappable label. Tapping it opens CertificationDialog on
        // top of this one.
        if (TextUtils.isEmpty(MitaTecSDK.getInstance().getUserData().getCardId())){
            bindCardIdTV.setText("未认证");
            bindCardIdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CertificationDialog(mContext).show();
                }
            });
        }else {
            bindCardIdTV.setText("已认证");
        }
        tangCoin = findViewById(ResourceUtils.getId(mContext,"st_uc_tangCoin_TV"));
        bTangCoin = findViewById(ResourceUtils.getId(mContext,"st_uc_bind_tangCoin_TV"));
        nickName = findViewById(ResourceUtils.getId(mContext,"st_uc_nickname_TV"));
        nickName.setText(MitaTecSDK.getUserData().getNickname());
        uid = findViewById(ResourceUtils.getId(mContext,"st_uc_uid_TV"));
        uid.setText(MitaTecSDK.getInstance().getUserData().getUserName());
        modifyPwd = findViewById(ResourceUtils.getId(mContext,"st_uc_modify_pwd_ll"));
        rechargeTangCoin = findViewById(ResourceUtils.getId(mContext,"st_uc_recharge_ll"));
        contactCs = findViewById(ResourceUtils.getId(mContext,"st_uc_contact_cs_ll"));
        rechargeDetail = findViewById(ResourceUtils.getId(mContext,"st_uc_recharge_detail_ll"));
        certification = findViewById(ResourceUtils.getId(mContext,"st_uc_bind_cardId_ll"));
        mobile = findViewById(ResourceUtils.getId(mContext,"st_uc_bind_mobile_ll"));
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(MitaTecSDK.getUserData().getMobile())){
                }
            }
        });
        certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card id is checked again at tap time, so the row opens certification only
                // while the cached user data still has no card id.
                if (TextUtils.isEmpty(MitaTecSDK.getInstance().getUserData().getCardId())){
                    CertificationDialog dialog = new CertificationDialog(mContext);
                    dialog.show();
                }

            }
        });
        rechargeTangCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web dialog opens on top of the user center, which stays open underneath.
                CommonWebViewDialog dialog = new CommonWebViewDialog(mContext, "https://www.gamesdk.example/h/pay.asp");
                dialog.show();
            }
        });

        rechargeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pay page as the recharge row is opened here, also on top of this
                // dialog.
                CommonWebViewDialog dialog = new CommonWebViewDialog(mContext, "https://www.gamesdk.example/h/pay.asp");
                dialog.show();
            }
        });

        modifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change starts with identity verification. VerifyIdDialog receives the
                // login listener, user name and session id, which it passes on to ModifyPwdDialog.
                VerifyIdDialog dialog = new VerifyIdDialog(mContext,MitaTecSDK.getInstance().getLoginListener(), MitaTecSDK.getUserData().getUserName(),MitaTecSDK.getUserData().getSessionId());
                dialog.show();
            }
        });
        contactCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves only the customer dialog on screen.
                dismiss();
                CustomerDialog dialog = new CustomerDialog(mContext);
                dialog.show();
            }
        });

        exitBtn = findViewById(ResourceUtils.getId(mContext,"st_uc_exit_btn"));
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout callbacks only write debug logs. The dialog is dismissed right after
                // the request is made, without waiting for either callback.
                MitaTecSDK.getInstance().doLogout(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess(String openId, long logoutTime, String userName) {
                        super.onLogoutSuccess(openId, logoutTime, userName);
                        Log.d("TANG_DEBUG_INFO","MitaTecSDK user logout ");
                    }

                    @Override
                    public void onLogoutFail() {
                        super.onLogoutFail();
                        Log.d("TANG_DEBUG_INFO","MitaTecSDK user cancel logout ");
                    }
                });
                dismiss();
            }
        });
    }
}
