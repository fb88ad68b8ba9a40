package com.mitatec.sdk.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread and hands it back on the main thread; an image that could
 * not be loaded arrives as null.
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadDrawable(final String imageUrl, final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = load(imageUrl);
                // The callback always runs on the main thread, even when loading failed and
                // drawable is null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }).start();
    }

    private static Drawable load(String imageUrl) {
        // Any failure gives null, including a null or bad address; try-with-resources closes the
        // stream on every path.
        try (InputStream in = new URL(imageUrl).openStream()) {
            return Drawable.createFromStream(in, "src");
        } catch (Exception e) {
            return null;
        }
    }
}
