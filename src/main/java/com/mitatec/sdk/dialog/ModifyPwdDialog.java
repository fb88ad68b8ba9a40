/*
 * Takes a new password twice, checks that the two match and pass FormVerifyUtils.checkPassword,
 * then posts it through HttpUtils with the user id, the session id and the current access token.
 * HttpUtils answers through a main-looper Handler. On success it shows a toast and closes; on
 * failure it shows the server's message and leaves the dialog open. Closing, either after success
 * or from the close icon, reopens LoginDialog with the same listener when the SDK reports no
 * logged-in user.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

/**
 * 修改密码, opened after VerifyIdDialog: the new password twice, posted for the user.
 */
public class ModifyPwdDialog extends Dialog {

    private Context mContext;
    private String mUserId;
    private String mSessionId;
    /**
     * Only handed on to LoginDialog when closing; this dialog never calls it itself.
     */
    private LoginListener mListener;
    private EditText newPwd;
    private EditText rePwd;
    private Button modifyBtn;
    private ImageView closeBtn;

    public ModifyPwdDialog(Context context, String userId, String sessionId, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mUserId = userId;
        mSessionId = sessionId;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_modify_pwd_dialog"));
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread HttpUtils
     * posts from, and it can show toasts and dismiss.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.MSG_SUCCESS: // 修改成功
                    Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
                    close();
                    break;
                case ApiReturnCode.MSG_FAILURE: // 提示消息
                    // The dialog stays open here, so the player can correct the input and try
                    // again.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        newPwd = findViewById(ResourceUtils.getId(mContext, "st_newPwd_et"));
        rePwd = findViewById(ResourceUtils.getId(mContext, "st_rePwd_et"));
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_modifyPwd_close_IV"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        modifyBtn = findViewById(ResourceUtils.getId(mContext, "st_modifyPwd"));
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = newPwd.getText().toString().trim();
                // Both fields are trimmed before comparing, so "abc123 " and "abc123" count as the
                // same password, and the trimmed value is what gets sent.
                if (!pwd.equals(rePwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkPassword(pwd)) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", mUserId);
                    params.put("sessionId", mSessionId);
                    params.put("accessToken", MitaTecSDK.getAccessToken());
                    params.put("pwd", pwd);
                    // The reply arrives later through handler above; nothing here waits for it.
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/account.asp?action=modifyPwd", handler);
                }
            }
        });
    }

    // as VerifyIdDialog: a player not logged in goes back to LoginDialog
    private void close() {
        dismiss();
        // A logged-in player changing the password from inside the game just sees the dialog
        // close.
        if (!MitaTecSDK.getLogged()) {
            new LoginDialog(mContext, mListener).show();
        }
    }
}
