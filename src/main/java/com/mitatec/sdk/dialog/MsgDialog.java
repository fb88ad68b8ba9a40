package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;


// TODO(skeleton): filled by its issue
public class MsgDialog extends Dialog {
    public MsgDialog(Context context, String title, String htmlContent, int type) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
