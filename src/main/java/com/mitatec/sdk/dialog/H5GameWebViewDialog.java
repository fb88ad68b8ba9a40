/*
 * Fills the screen with a WebView that loads the H5 game page for the given app id, adding the
 * SDK's current access token to the query string. JavaScript and DOM storage are enabled for the
 * page, and a plain WebViewClient keeps the page's navigation inside this view.
 */
package com.mitatec.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.net.Api;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * The full-screen game page of an app initialised as an H5 game, opened after login.
 */
public class H5GameWebViewDialog extends Dialog {

    private Context mContext;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public H5GameWebViewDialog(Context context, String appId) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_game_webview_dialog"));
        // Not cancelable, so a back press does not close the game page.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mWebView = findViewById(ResourceUtils.getId(mContext, "st_gameVIew"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Without a WebViewClient, followed links would leave for an external browser; the default
        // client loads them in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Api.H5_GAME_URL + "?appid=" + appId + "&accessToken=" + MitaTecSDK.getAccessToken());
    }
}
