/*
 * A consent dialog that cannot be dismissed without a choice, and that sends the player's answer
 * back to whichever caller opened it. Agreeing stores a flag in private shared preferences and in
 * MitaTecSDK, then resumes the login or reports init success. Disagreeing reports failure to the
 * same caller. If both listeners are given, the login listener wins in each branch and the init
 * listener is never called.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * 个人信息保护指引: shown until the player agrees, from initialize or from doLogin.
 */
public class GuideDialog extends Dialog {
    private final Context mContext;
    private final LoginListener mLoginListener;
    /**
     * Only one of the two listeners is acted on, and mLoginListener is checked first in both
     * buttons.
     */
    private final InitListener mInitListener;

    public GuideDialog(Context context, LoginListener loginListener, InitListener initListener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mLoginListener = loginListener;
        mInitListener = initListener;
        setContentView(ResourceUtils.getLayoutId(context, "st_guide_dialog"));
        // Not cancelable, so a back press or an outside tap cannot close it without an answer
        // being reported.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        findViewById(ResourceUtils.getId(mContext, "st_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept where initialize reads it, so the next start skips the guide.
                SharedPreferences.Editor editor = mContext.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isAgree", true);
                // commit() writes synchronously, so the stored flag is already on disk before the
                // login or init callback below runs.
                editor.commit();
                // The SDK flag is set before doLogin is called, so the resumed login runs with the
                // agreement already recorded.
                MitaTecSDK.setAgree(true);
                // Dismissed before the callbacks, so the guide is off screen before login opens
                // its own dialog.
                dismiss();
                if (mLoginListener != null) {
                    // Resumes the login that opened this guide, with the same listener.
                    MitaTecSDK.doLogin(mLoginListener, false);
                } else if (mInitListener != null) {
                    mInitListener.onSuccess("init success");
                }
            }
        });
        findViewById(ResourceUtils.getId(mContext, "st_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored on this path, so a later start finds no agreement flag.
                dismiss();
                if (mLoginListener != null) {
                    mLoginListener.onFail();
                } else if (mInitListener != null) {
                    mInitListener.onFail("user disagree");
                }
            }
        });
    }
}
