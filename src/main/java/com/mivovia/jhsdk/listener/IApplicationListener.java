/*
 * Hooks called by a proxy application on create, on base-context attach and on configuration
 * changes.
 */
package com.mivovia.jhsdk.listener;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

}
