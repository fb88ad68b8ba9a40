/*
 * Before allowing a password change, asks the user for the last six characters of their ID card.
 * The input is matched against the card id held in the SDK's user data. On a match the dialog
 * closes and opens ModifyPwdDialog with the user id, session id and login listener it was given.
 * Closing returns to LoginDialog only when the SDK reports no logged-in user. The back key opens
 * the exit-app dialog instead of closing this one.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.utils.ResourceUtils;

public class VerifyIdDialog extends Dialog {
    private Context mContext;

    private ImageView closeDialog;
    private TextView verifyTitle;
    private ImageView delId;
    private EditText verify_num;
    private Button verifyBtn;
    /**
     * Assigned in the constructor before initView, which renders it into the title.
     */
    private String descHtmlStr;
    private LoginListener mListener;
    private String mUserId;
    private String mSessionId;

    public VerifyIdDialog(Context context, LoginListener loginListener,String userId,String sessionId) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = loginListener;
        mUserId = userId;
        mSessionId = sessionId;
        // The markup is rendered through Html.fromHtml so the font tags show as red text.
        descHtmlStr = "<font color=red>实名验证说明：</font><br>"
                + "为了保证您的帐号安全,<font color=red>需要验证是否是玩家本人</font>，请输入身份证后六位";
        setContentView(ResourceUtils.getLayoutId(mContext, "st_verifyid_dialog"));
        // The back key is handled in onKeyDown rather than by cancelling.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView(){
        verifyTitle = findViewById(ResourceUtils.getId(mContext,"st_verify_tv"));
        closeDialog = findViewById(ResourceUtils.getId(mContext,"st_verify_close_IV"));
        delId = findViewById(ResourceUtils.getId(mContext,"st_verifyDel"));
        verifyBtn = findViewById(ResourceUtils.getId(mContext,"st_verifyId"));
        verify_num = findViewById(ResourceUtils.getId(mContext,"st_verify_num"));
        verifyTitle.setText(Html.fromHtml(descHtmlStr,Html.FROM_HTML_MODE_COMPACT));

        verify_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //对验证码EditText输入监听
                if (verify_num.getText().length() > 0 && !verify_num.getText().equals("") && verify_num.getText() != null){
                    // The clear icon is visible only while the field holds at least one character.
                    // Emptying the field by any means hides it again.
                    delId.setVisibility(View.VISIBLE);
                }else {
                    delId.setVisibility(View.GONE);
                }
            }
        });

        delId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the clear icon.
                verify_num.setText("");
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismiss because the focused view is looked up from
                // this dialog's window.
                hideKeyboard();
                dismiss();
                // When the dialog is opened from a logged-in session, closing just returns.
                // Otherwise the login dialog reopens with the same listener.
                if (!MitaTecSDK.getInstance().getLogged()){
                    LoginDialog dialog = new LoginDialog(mContext,mListener);
                    dialog.show();
                }
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = verify_num.getText().toString().trim();
                String cardId = MitaTecSDK.getUserData().getCardId();
                // The input is trimmed and both sides are upper-cased before comparing. For
                // example, a card id ending 12345X accepts "12345x", rejects "2345X" (five
                // characters), and rejects everything when the card id is null.
                if (num.length() != 6 || cardId == null || !cardId.toUpperCase().endsWith(num.toUpperCase())) {
                    Toast.makeText(mContext, "请输入正确的身份证后六位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This dialog closes first so only the password dialog remains on screen.
                dismiss();
                ModifyPwdDialog modifyPwdDialog = new ModifyPwdDialog(mContext,mUserId,mSessionId,mListener);
                modifyPwdDialog.show();
            }
        });
    }

    private void hideKeyboard() {
        // 获取当前焦点所在的视图
        View view = getCurrentFocus();
        // When no view has focus, there is no window token to pass, so nothing is done.
        if (view != null) {
            // 获取输入法管理器
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back opens the exit-app dialog with the SDK's exit listener, leaving this
        // dialog in place. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitAppDialog exitAppDialog = new ExitAppDialog(mContext,MitaTecSDK.getInstance().getExitAppListener());
            exitAppDialog.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
