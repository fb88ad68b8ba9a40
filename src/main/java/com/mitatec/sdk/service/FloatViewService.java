/*
 * Exposes the service to bound clients through a local Binder. The service holds no state of its
 * own, and when MitaTecSDK has no float view, showFloat and hideFloat do nothing.
 */
package com.mitatec.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mitatec.sdk.MitaTecSDK;

/**
 * Bound by MitaTecSDK.initialize; shows and hides the SDK's float view.
 */
public class FloatViewService extends Service {

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            // Returns the outer instance, so a client in the same process can call showFloat and
            // hideFloat directly.
            return FloatViewService.this;
        }
    }

    private final IBinder binder = new FloatViewServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showFloat() {
        if (MitaTecSDK.getFloatView() != null) {
            MitaTecSDK.getFloatView().show();
        }
    }

    public void hideFloat() {
        if (MitaTecSDK.getFloatView() != null) {
            MitaTecSDK.getFloatView().hide();
        }
    }
}
