/*
 * A non-cancelable dialog collects the two entries and posts them with a sign through
 * ChannelHttpUtils, then a main-thread handler reads the reply. On success the handler stores the
 * returned values in STUser, builds the result bundle from STUser, closes the dialog and reports.
 * Any other reply goes through fail, which leaves the dialog open.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.STJHSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's real-name certification: name and ID number go to the distribution server, whose
 * pi and age STUser keeps; the result goes to STJHSDK.onRealNameCertificationResult.
 */
public class ChannelCertificationDialog extends Dialog {
    private final Activity mContext;
    private EditText realNameEt;
    private EditText cardIdEt;
    private ProgressBar progressBar;

    public ChannelCertificationDialog(Activity context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_certification_dialog"));
        // Back presses and outside taps do not close it; only a successful certification calls
        // dismiss.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Runs after setContentView, since findViewById needs the inflated layout.
        initView();
    }

    private void initView() {
        realNameEt = findViewById(ResourceUtils.getId(mContext, "st_realName_et"));
        cardIdEt = findViewById(ResourceUtils.getId(mContext, "st_cardId_et"));
        progressBar = findViewById(ResourceUtils.getId(mContext, "st_certificationProgressBar"));
        findViewById(ResourceUtils.getId(mContext, "st_certification")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays visible until the handler answers, and another tap in the meantime sends
                // another request.
                progressBar.setVisibility(View.VISIBLE);
                Map<String, String> params = new HashMap<>();
                params.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
                params.put("appId", STJHSDK.getInstance().getAppID() + "");
                params.put("openId", STUser.getChannelOpenId());
                params.put("realName", realNameEt.getText().toString().trim());
                params.put("idCard", cardIdEt.getText().toString().trim());
                // The sign is computed while the map holds only the five entries above, so any
                // parameter added after this line would not be covered by it.
                params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
                ChannelHttpUtils.post(params, STUser.ST_FX_FX_SDK_URL + "fx_cert_account.asp", handler);
            }
        });
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Hidden first, so every outcome, success or failure, ends the spinner.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 131105: // 认证成功: obj is the reply's data, JSON text with pi and age
                    try {
                        JSONObject data = new JSONObject((String) msg.obj);
                        STUser.setChannelPi(data.getString("pi"));
                        STUser.setChannelAge(data.getString("age"));
                    } catch (JSONException e) {
                        fail("实名认证失败");
                        return;
                    }
                    // Built after the STUser setters, so the bundle carries the values just
                    // received.
                    Bundle bundle = new Bundle();
                    bundle.putString("ST_FX_OPENID", STUser.getChannelOpenId());
                    bundle.putString("ST_FX_USERID", STUser.getChannelUserId());
                    bundle.putString("ST_FX_AGE", STUser.getChannelAge());
                    bundle.putString("ST_FX_PI", STUser.getChannelPi());
                    Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                    // Dismissed before the result is reported, so a listener reacting to it no
                    // longer has this dialog on screen.
                    dismiss();
                    STJHSDK.getInstance().onRealNameCertificationResult(262194, bundle);
                    break;
                default: // 131104 (code 105) and the other refusals carry the server's msg; network errors none
                    fail(msg.obj != null ? (String) msg.obj : "实名认证失败");
                    break;
            }
        }
    };

    /** The dialog stays open for another try. */
    private void fail(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        // Reports failure with the message text as the result data, unlike the bundle on the
        // success path.
        STJHSDK.getInstance().onRealNameCertificationResult(262195, message);
    }
}
