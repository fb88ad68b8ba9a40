/*
 * Registers an account with a phone number, an SMS code and a password. One button requests the
 * code; the other checks every field and the agreement box, then posts the registration with the
 * app id. Both requests answer to the same main-looper Handler, which tells them apart on success
 * by the type of msg.obj. A successful registration, or the close icon, dismisses this dialog and
 * opens LoginDialog with the listener passed in; the listener itself is not called here.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号注册, then back to the account login with the same listener.
 */
public class RegisterDialog extends Dialog {
    private Context mContext;
    private LoginListener mListener;
    private EditText phoneNumber, code, pwd;
    private Button sendCodeBtn, registerBtn;
    private CheckBox agreeBox;
    private ImageView closeBtn;

    /**
     * Shared by the send-code and register requests, so each case must cope with a reply from
     * either one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.MSG_SUCCESS:
                    // Both replies are a success: registering gives the new account, sending a
                    // code gives nothing.
                    if (msg.obj instanceof JSONObject) {
                        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                        // The new account is not logged in automatically; the player signs in
                        // through LoginDialog.
                        new LoginDialog(mContext, mListener).show();
                    } else {
                        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ApiReturnCode.MSG_FAILURE: //注册失败
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Shown with LENGTH_LONG, unlike the other messages.
                case ApiReturnCode.MSG_COUNTER_ERROR: //发送短信失败
                    Toast.makeText(mContext, "发送短信接口出错", Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Any other code is only logged, so the player sees nothing.
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    break;
            }
        }
    };

    public RegisterDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_register_dialog"));
        // Not cancelable, so the only exits are the close icon and a successful registration, and
        // both open LoginDialog.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        phoneNumber = findViewById(ResourceUtils.getId(mContext, "st_phoneNumber"));
        code = findViewById(ResourceUtils.getId(mContext, "st_smsCode"));
        sendCodeBtn = findViewById(ResourceUtils.getId(mContext, "st_sendCode"));
        pwd = findViewById(ResourceUtils.getId(mContext, "st_registerPwd"));
        agreeBox = findViewById(ResourceUtils.getId(mContext, "st_regCheckBox"));
        registerBtn = findViewById(ResourceUtils.getId(mContext, "st_phoneRegister"));
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_reg_close_IV"));

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is checked before asking for a code; the checkbox and the other
                // fields are not needed yet.
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber.getText().toString().trim());
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/send_reg_msg.asp", handler);
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order phone, code, password, agreement, and only the first
                // failure is shown. For example, a bad code gives only the code message even if
                // the password is also too short.
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkCode(code.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else if (!agreeBox.isChecked()) {
                    Toast.makeText(mContext, "请阅读并同意用户注册协议", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber.getText().toString().trim());
                    params.put("code", code.getText().toString().trim());
                    // The password is sent trimmed, the same text that checkPassword validated.
                    params.put("pwd", pwd.getText().toString().trim());
                    params.put("appid", MitaTecSDK.getAppId());
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/account.asp?action=register", handler);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not report onFail; control goes back to LoginDialog with the same
                // listener.
                dismiss();
                new LoginDialog(mContext, mListener).show();
            }
        });
    }
}
