package com.mivovia.jhsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Makes the channel's plugins. The class for component key N is named by the manifest meta-data
 * ST_PLUGIN_N (1 user, 2 pay, 3 share, 4 push, 5 download, 6 analytics) and built through its
 * (Activity) constructor.
 */
public class PluginFactory {
    private static PluginFactory instance;
    private Activity context;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * initComponent reads the manifest and builds plugins with this activity, so init must run
     * first.
     */
    public void init(Activity activity) {
        this.context = activity;
    }

    /**
     * The plugin for key, or null when the manifest names no class for it or the class cannot be
     * made.
     */
    public Object initComponent(int key) {
        String className = SDKTools.getMetaData(context, "ST_PLUGIN_" + key);
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public (Activity) constructor; getConstructor finds only public
            // ones.
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            Log.e("STJHSDK", "plugin " + key + " (" + className + ") failed: " + e);
            return null;
        }
    }
}
