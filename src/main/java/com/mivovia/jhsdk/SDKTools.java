package com.mivovia.jhsdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKTools {

    /**
     * The application meta-data value for key as text, or null when absent. A numeric value such
     * as android:value="0" arrives as an Integer, so it is turned into text rather than read with
     * getString.
     */
    public static String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // A missing bundle and a missing key both give null, so callers test only for null.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Example: android:value="7" arrives as Integer 7 and becomes "7"; "true" arrives as
            // Boolean and becomes "true".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
