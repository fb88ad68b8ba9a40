package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;


// TODO(skeleton): filled by its issue
public class H5GameWebViewDialog extends Dialog {
    public H5GameWebViewDialog(Context context, String appId) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
