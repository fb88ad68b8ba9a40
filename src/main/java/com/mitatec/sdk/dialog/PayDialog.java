package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mitatec.sdk.listener.PayListener;

// TODO(skeleton): filled by its issue
public class PayDialog extends Dialog {
    public PayDialog(String productName, double price, String uid, int amount, String extra, String payId, String serverNumber, Context context, PayListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
