/*
 * Keeps one lazily created instance whose init() asks PluginFactory for component 4 and stores the
 * result, cast to IPush, as the push plugin; a null result is logged as an error and leaves the
 * plugin null.
 */
package com.mivovia.jhsdk.plugins;

import android.util.Log;

import com.mivovia.jhsdk.IPush;
import com.mivovia.jhsdk.PluginFactory;

public class STJHPush {

    /**
     * Null until init() succeeds.
     */
    private IPush pushPlugin;

    private STJHPush() {}

    private static STJHPush instance;

    public static STJHPush getInstance() {
        if (instance == null) {
            instance = new STJHPush();
        }
        return instance;
    }

    public void init() {
        // 4 is the component key for the push plugin.
        this.pushPlugin = (IPush) PluginFactory.getInstance().initComponent(4);
        if (this.pushPlugin == null) {
            Log.e("STJHSDK", "The push plugin is not inited or inited failed.");
        }
    }

}
