/*
 * Shared entry point for downloads. init fetches the download component from PluginFactory as
 * plugin type 5, and download forwards the URL and both flags to that component. If init was never
 * called or left the component null, download calls are dropped after logging an error under the
 * STJHSDK tag.
 */
package com.mivovia.jhsdk.plugins;

import android.util.Log;

import com.mivovia.jhsdk.IDownload;
import com.mivovia.jhsdk.PluginFactory;

public class STJHDownload {

    private IDownload downloadPlugin;

    private STJHDownload() {}

    private static STJHDownload instance;

    public static STJHDownload getInstance() {
        if (instance == null) {
            instance = new STJHDownload();
        }
        return instance;
    }

    public void init() {
        this.downloadPlugin = (IDownload) PluginFactory.getInstance().initComponent(5);
    }

    public void download(String url, boolean isFixAPK, boolean isFixCPSSharedPreferences) {
        if (isPluginInited()) {
            this.downloadPlugin.download(url, isFixAPK, isFixCPSSharedPreferences);
        }
    }

    private boolean isPluginInited() {
        if (this.downloadPlugin == null) {
            Log.e("STJHSDK", "The download plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

}
