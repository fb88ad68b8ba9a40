/*
 * Shows a web page full screen inside a dialog, with a close icon and a progress bar. Loading
 * starts in the constructor, before the dialog is shown. JavaScript and DOM storage are enabled
 * for the page. The progress bar is hidden the first time any page finishes loading.
 */
package com.mitatec.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mitatec.sdk.utils.ResourceUtils;

/**
 * Shows a web page (download page, portal) in the st_webview_dialog layout.
 */
public class CommonWebViewDialog extends Dialog {
    private ProgressBar mProgressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        setContentView(ResourceUtils.getLayoutId(context, "st_webview_dialog"));
        Window window = getWindow();
        // MATCH_PARENT in both directions makes the dialog fill the screen, unlike the other SDK
        // dialogs, which wrap their content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ImageView closeBtn = findViewById(ResourceUtils.getId(context, "st_close_WV"));
        mProgressBar = findViewById(ResourceUtils.getId(context, "st_common_webView_progressBar"));
        WebView webView = findViewById(ResourceUtils.getId(context, "st_common_web_view"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every page, but nothing shows the bar again, so later
                // navigations run without it.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}
