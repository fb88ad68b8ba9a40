package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mitatec.sdk.listener.LoginListener;

// TODO(skeleton): filled by its issue
public class ForgetPwdDialog extends Dialog {
    public ForgetPwdDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
