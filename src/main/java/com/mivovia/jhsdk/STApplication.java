/*
 * Passes itself to STJHSDK when the process creates its Application.
 */
package com.mivovia.jhsdk;

import android.app.Application;

public class STApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        STJHSDK.getInstance().setApplication(this);
    }
}
