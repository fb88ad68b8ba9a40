/*
 * Shared entry point for sharing. init loads the share component from PluginFactory as plugin type
 * 3, and share forwards the STJHShareParams to that component. When the component is null, because
 * init was not called or left it null, share only logs an error under the STJHSDK tag.
 */
package com.mivovia.jhsdk.plugins;

import android.util.Log;

import com.mivovia.jhsdk.IShare;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHShareParams;

public class STJHShare {

    private IShare sharePlugin;

    private STJHShare() {}

    private static STJHShare instance;

    public static STJHShare getInstance() {
        if (instance == null) {
            instance = new STJHShare();
        }
        return instance;
    }

    public void init() {
        this.sharePlugin = (IShare) PluginFactory.getInstance().initComponent(3);
    }

    public void share(STJHShareParams shareParams){
        if(isPluginInited()){
            this.sharePlugin.share(shareParams);
        }
    }

    private boolean isPluginInited() {
        if (this.sharePlugin == null) {
            Log.e("STJHSDK", "The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

}
