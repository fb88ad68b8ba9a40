/*
 * Binds the splash layout to typed fields. inflate creates the view tree from R.layout.st_splash,
 * then bind looks up the image and relative-layout children by ID and wraps them together with the
 * root. The root LinearLayout is exposed both through getRoot and as stSplash, so the two refer to
 * the same view. If a required child is missing, binding stops with an exception that names the
 * missing resource.
 */
package com.mivovia.jhsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivovia.jhsdk.R;

public final class StSplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout stSplash;

  @NonNull
  public final ImageView stSplashImg;

  @NonNull
  public final RelativeLayout stSplashLayout;

  private StSplashBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout stSplash,
      @NonNull ImageView stSplashImg, @NonNull RelativeLayout stSplashLayout) {
    this.rootView = rootView;
    this.stSplash = stSplash;
    this.stSplashImg = stSplashImg;
    this.stSplashLayout = stSplashLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout
    // parameters. The view is added to the parent below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.st_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StSplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves the ID of the first
    // missing child for the error message below.
    missingId: {
      LinearLayout st_splash = (LinearLayout) rootView;
      id = R.id.st_splash_img;
      ImageView stSplashImg = ViewBindings.findChildViewById(rootView, id);
      if (stSplashImg == null) {
        break missingId;
      }

      id = R.id.st_splash_layout;
      RelativeLayout stSplashLayout = ViewBindings.findChildViewById(rootView, id);
      if (stSplashLayout == null) {
        break missingId;
      }

      return new StSplashBinding((LinearLayout) rootView, st_splash, stSplashImg, stSplashLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
