/*
 * Collects a real name and ID number and posts them with the access token, handing the reply to
 * this dialog's handler. Both fields are checked only for being non-empty, in that order, and the
 * progress bar shows while the request runs. On success the handler copies real name, ID number,
 * age and pi from the reply into the shared user data and pi into the SDK, then closes. On failure
 * it toasts the message and stays open.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证: the logged-in account without an ID number gives its real name and ID number.
 */
public class CertificationDialog extends Dialog {
    private Context mContext;
    private EditText realName, cardId;
    private Button certificationBtn;
    private ProgressBar progressBar;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden before the switch, so the spinner also stops for unknown codes that only get
            // logged.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case ApiReturnCode.MSG_SUCCESS: //认证成功
                    // Fields missing from the reply become "" by optString rather than null.
                    JSONObject data = (JSONObject) msg.obj;
                    UserBean userBean = MitaTecSDK.getUserData();
                    userBean.setRealName(data.optString("realname"));
                    userBean.setCardId(data.optString("id_card"));
                    userBean.setAge(data.optString("age"));
                    userBean.setPi(data.optString("pi"));
                    // pi goes to both the user data and the SDK, so each later reader sees the
                    // same value.
                    MitaTecSDK.setPi(data.optString("pi"));
                    Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case ApiReturnCode.MSG_FAILURE: //认证失败
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    break;
            }
        }
    };

    public CertificationDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_certification_dialog"));
        // Not cancelable, so the user cannot leave by the back key before verifying; a successful
        // verify is the only way this dialog closes itself.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        realName = findViewById(ResourceUtils.getId(mContext, "st_realName_et"));
        cardId = findViewById(ResourceUtils.getId(mContext, "st_cardId_et"));
        certificationBtn = findViewById(ResourceUtils.getId(mContext, "st_certification"));
        progressBar = findViewById(ResourceUtils.getId(mContext, "st_certificationProgressBar"));

        certificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(realName.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cardId.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown only once both fields pass, so an empty-field toast never leaves a
                    // spinner running.
                    progressBar.setVisibility(View.VISIBLE);
                    Map<String, String> params = new HashMap<>();
                    params.put("accessToken", MitaTecSDK.getAccessToken());
                    params.put("realName", realName.getText().toString().trim());
                    params.put("cardId", cardId.getText().toString().trim());
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/account.asp?action=verify", handler);
                }
            }
        });
    }
}
