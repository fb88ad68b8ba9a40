package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mitatec.sdk.listener.ExitAppListener;

// TODO(skeleton): filled by its issue
public class ExitAppDialog extends Dialog {
    public ExitAppDialog(Context context, ExitAppListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
