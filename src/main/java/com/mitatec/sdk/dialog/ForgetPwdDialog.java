/*
 * Resets an account's password using a phone number and a code sent to that phone. The send-code
 * button checks only the phone. The submit button checks phone, code and new password in that
 * order and toasts the first that fails. Both requests share one handler: a sent code comes back
 * as MSG_SUCCESS and a finished reset as FIND_PWD_SUCCESS. A successful reset or a tap on the
 * close icon dismisses this dialog and opens a new LoginDialog with the same listener.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: a new password for the account of a phone number, with a code sent to that phone.
 */
public class ForgetPwdDialog extends Dialog {
    private Context mContext;
    /**
     * Never called here; it is kept only so the login listener can be passed on to the LoginDialog
     * opened afterwards.
     */
    private LoginListener mListener;
    private EditText phoneNumber, code, newPwd;
    private Button sendCodeBtn, submitBtn;
    private ImageView closeBtn;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.FIND_PWD_SUCCESS: //重置密码成功
                    Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                    // A fresh LoginDialog is built for each return, with the same context and
                    // listener this dialog got.
                    new LoginDialog(mContext, mListener).show();
                    break;
                case ApiReturnCode.MSG_SUCCESS: //验证码已发送
                    // Only a toast: the fields stay as typed so the user can enter the code and
                    // submit.
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;
                case ApiReturnCode.MSG_FAILURE: //重置密码失败
                    // Failure replies from either request land here with a message, and the dialog
                    // stays open.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case ApiReturnCode.MSG_COUNTER_ERROR: //发送短信失败
                    // A long toast, unlike the others, with fixed text rather than a message from
                    // the server.
                    Toast.makeText(mContext, "发送短信接口出错", Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Other codes are only logged, with no change on screen.
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    break;
            }
        }
    };

    public ForgetPwdDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_forget_pwd_dialog"));
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        phoneNumber = findViewById(ResourceUtils.getId(mContext, "st_find_phoneNumber"));
        code = findViewById(ResourceUtils.getId(mContext, "st_smsCode"));
        sendCodeBtn = findViewById(ResourceUtils.getId(mContext, "st_find_sendCode"));
        newPwd = findViewById(ResourceUtils.getId(mContext, "st_newPwd_et"));
        submitBtn = findViewById(ResourceUtils.getId(mContext, "st_findByPhone"));
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_forget_close_IV"));

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber.getText().toString().trim());
                    // Sends only the phone. The code is then typed by the user and sent together
                    // with the new password on submit.
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/send_reg_msg.asp", handler);
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkCode(code.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkPassword(newPwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    // All three values are trimmed both when checked and when sent, so the server
                    // gets exactly what passed the checks.
                    params.put("phone", phoneNumber.getText().toString().trim());
                    params.put("code", code.getText().toString().trim());
                    params.put("pwd", newPwd.getText().toString().trim());
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/find_pwd_by_phone.asp", handler);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to login rather than leaving the user with no dialog.
                dismiss();
                new LoginDialog(mContext, mListener).show();
            }
        });
    }
}
