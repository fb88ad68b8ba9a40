package com.mitatec.sdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the context's package, so the SDK needs no R class of its
 * own.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and callers pass that 0
        // on unchecked.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
