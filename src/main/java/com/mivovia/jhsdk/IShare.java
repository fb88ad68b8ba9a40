package com.mivovia.jhsdk;

import com.mivovia.jhsdk.bean.STJHShareParams;

/**
 * Share plugin, component key 3.
 */
public interface IShare {
    /**
     * Built by PluginFactory from manifest meta-data ST_PLUGIN_3.
     */
    void share(STJHShareParams shareParams);
}
