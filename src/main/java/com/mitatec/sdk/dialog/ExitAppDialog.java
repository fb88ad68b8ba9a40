/*
 * A two-button confirm dialog: exit calls the listener's onSuccess, and continue calls its onFail.
 * Each button closes the dialog first, then calls the listener if there is one, so the listener
 * runs with the dialog already gone. It is not cancelable, so one of the two buttons has to be
 * pressed.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * 退出提醒: exit → onSuccess, continue → onFail. Opened from the login dialogs with
 * MitaTecSDK.getExitAppListener(), which is null before any doExit: then both buttons only close it.
 */
public class ExitAppDialog extends Dialog {
    private final Context mContext;
    /**
     * May be null. Both handlers check it, so a null listener makes each button only close the
     * dialog.
     */
    private final ExitAppListener mListener;

    public ExitAppDialog(Context context, ExitAppListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_exit_app_dialog"));
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        findViewById(ResourceUtils.getId(mContext, "st_exit_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSuccess();
                }
            }
        });
        findViewById(ResourceUtils.getId(mContext, "st_continue_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onFail();
                }
            }
        });
    }
}
