package com.mivovia.jhsdk;

/**
 * Download plugin, component key 5.
 */
public interface IDownload {
    /**
     * Built by PluginFactory from manifest meta-data ST_PLUGIN_5.
     */
    void download(String url, boolean isFixAPK, boolean isFixCPSSharedPreferences);
}
