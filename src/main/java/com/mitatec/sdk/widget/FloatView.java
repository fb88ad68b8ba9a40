/*
 * Wraps one inflated view that is added to and removed from the window manager. shown tracks
 * whether the view is currently attached, so repeated show or hide calls do nothing.
 */
package com.mitatec.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mitatec.sdk.dialog.UserCenterDialog;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * The floating icon over the game; a tap opens the user centre.
 */
public class FloatView {
    private final Context mContext;
    private final WindowManager windowManager;
    private final View view;
    /**
     * Guards addView and removeView, because adding an attached view again or removing a detached
     * one throws.
     */
    private boolean shown;

    public FloatView(Context context) {
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "st_widget_float_view"), null);
        view.findViewById(ResourceUtils.getId(context, "st_float_view_icon_imageView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new UserCenterDialog, so taps in quick succession can open
                // several.
                new UserCenterDialog(mContext).show();
            }
        });
    }

    public void show() {
        if (shown) {
            return;
        }
        // TYPE_APPLICATION places the window over the app's own activity. FLAG_NOT_FOCUSABLE keeps
        // key input with the game and lets touches outside the icon pass through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the icon to the leading edge, halfway down the screen.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(view, params);
        shown = true;
    }

    public void hide() {
        if (!shown) {
            return;
        }
        windowManager.removeView(view);
        shown = false;
    }
}
