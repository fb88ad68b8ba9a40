package com.mivovia.channeldefault;

import android.app.Activity;
import android.app.Dialog;

// TODO(skeleton): filled by its issue
public class ChannelGuideDialog extends Dialog {
    public ChannelGuideDialog(Activity context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
