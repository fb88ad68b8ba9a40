package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;


// TODO(skeleton): filled by its issue
public class CertificationDialog extends Dialog {
    public CertificationDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
