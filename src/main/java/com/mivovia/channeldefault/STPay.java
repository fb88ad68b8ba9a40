package com.mivovia.channeldefault;

import android.app.Activity;

import com.mivovia.jhsdk.IPay;
import com.mivovia.jhsdk.bean.STJHPayParams;

// TODO(skeleton): filled by its issue
public class STPay implements IPay {
    public STPay(Activity context) {
    }

    @Override
    public void pay(STJHPayParams payParams) {
    }
}
