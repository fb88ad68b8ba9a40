package com.mivovia.channeldefault;

import android.app.Activity;
import android.app.Dialog;

// TODO(skeleton): filled by its issue
public class ChannelCertificationDialog extends Dialog {
    public ChannelCertificationDialog(Activity context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
