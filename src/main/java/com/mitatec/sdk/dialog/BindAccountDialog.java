/*
 * Lets a guest account bind its own user name and password. The bind button checks the user name
 * first, then the password, and toasts the first one that fails. Otherwise it posts the access
 * token, the trimmed entries and the app id, and hands this dialog's handler to HttpUtils.post for
 * the reply. On success the handler writes the returned user name into both the SDK and the shared
 * user data, then closes.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 绑定账号: a guest (user name ending "@st") binds a user name and password of its own before it
 * may pay.
 */
public class BindAccountDialog extends Dialog {
    private Context mContext;
    private EditText userId; //用户名
    private EditText pwd; //密码

    /**
     * Bound to the main looper, so the toast and dismiss run on the UI thread whichever thread
     * sends the reply. Codes other than success and failure fall through with no action.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.MSG_SUCCESS: //绑定成功
                    // Uses the name the server returns, not the typed one. optString gives "" when
                    // the key is missing.
                    String username = ((JSONObject) msg.obj).optString("username");
                    // Written to both places so that MitaTecSDK.setStUsername and getUserData()
                    // agree after binding.
                    MitaTecSDK.setStUsername(username);
                    MitaTecSDK.getUserData().setUserName(username);
                    Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case ApiReturnCode.MSG_FAILURE: //请求失败
                    // On failure, obj carries the message to show, and the dialog stays open for
                    // another try.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public BindAccountDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_bind_account_dialog"));
        // Not cancelable: back and outside taps do nothing, so only the close icon or a successful
        // bind closes it.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own background shape show instead of
        // the theme's.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        userId = findViewById(ResourceUtils.getId(mContext, "st_bind_userId_ET"));
        pwd = findViewById(ResourceUtils.getId(mContext, "st_bindPwd_ET"));
        findViewById(ResourceUtils.getId(mContext, "st_bind_close_IV")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ResourceUtils.getId(mContext, "st_bindTry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before checking and again before sending, so leading or
                // trailing spaces never reach the server.
                if (!FormVerifyUtils.checkUserName(userId.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-16位用户名", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("accessToken", MitaTecSDK.getAccessToken());
                    params.put("userName", userId.getText().toString().trim());
                    params.put("pwd", pwd.getText().toString().trim());
                    params.put("appid", MitaTecSDK.getAppId());
                    HttpUtils.post(params, "https://www.gamesdk.example/sysdk/account.asp?action=bind", handler);
                }
            }
        });
    }
}
