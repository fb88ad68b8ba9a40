package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;


// TODO(skeleton): filled by its issue
public class CommonWebViewDialog extends Dialog {
    public CommonWebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
