/*
 * Builds a pay URL from the order fields and the app id, plus a sign computed over them with the
 * app key, then adds the access token and loads the URL in a full-screen WebView. The page reports
 * the result by calling setPayStatus on the exposed JSInterface object. That call is relayed
 * through a main-looper Handler, which maps the value to one PayListener callback and dismisses
 * the dialog. Cancelling the dialog itself reports onCancel instead.
 */
package com.mitatec.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付: the pay page with the order, the app id, the access token and a sign; the page answers
 * through the JavaScript interface "mitatec". Closing the dialog is a cancel.
 */
public class PayDialog extends Dialog {
    private Context mContext;
    private PayListener mListener;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * JavaScript interface methods run on a WebView background thread, so the status is relayed
     * here before the listener calls and dismiss.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ApiReturnCode.MSG_PAY_STATUS) { // 支付结果: "1" 成功, "2" 取消, 其余为失败
                // "1".equals does not throw on null; null or any value other than "1" or "2", for
                // example "0", ends in onFail.
                if ("1".equals(msg.obj)) {
                    mListener.onSuccess();
                } else if ("2".equals(msg.obj)) {
                    mListener.onCancel();
                } else {
                    mListener.onFail("支付失败");
                }
                // dismiss does not fire the OnCancelListener, so a reported result is not followed
                // by a second onCancel.
                dismiss();
            }
        }
    };

    public PayDialog(String productName, double price, String uid, int amount, String extra, String payId, String serverNumber, Context context, PayListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_pay_dialog"));
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Runs on a back press or an outside tap, because setCancelable is not called on this
        // dialog.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
        TextView payTxt = findViewById(ResourceUtils.getId(mContext, "st_payTxt"));
        payTxt.setText(productName + "  ￥" + price);
        mProgressBar = findViewById(ResourceUtils.getId(mContext, "st_payProgressBar"));
        mWebView = findViewById(ResourceUtils.getId(mContext, "st_payWebView"));

        Map<String, String> params = new HashMap<>();
        params.put("productName", productName);
        // price + "" uses Java's double formatting, so 6.0 becomes "6.0", and that exact text goes
        // into both the sign and the URL.
        params.put("price", price + "");
        params.put("uid", uid);
        params.put("amount", amount + "");
        params.put("extra", extra);
        params.put("payId", payId);
        params.put("serverNumber", serverNumber);
        params.put("appId", MitaTecSDK.getAppId());
        // The sign is computed before accessToken is put in, so the token is not among the signed
        // fields; this order matters if fields are added.
        params.put("sign", CommonUtils.getParamsSign(params, MitaTecSDK.getAppKey()));
        params.put("accessToken", MitaTecSDK.getAccessToken());
        StringBuilder payUrl = new StringBuilder("https://www.gamesdk.example/sysdk/sySdkPay.asp?");
        try {
            // HashMap has no fixed iteration order, so the query parameters can appear in any
            // order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                payUrl.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Drops the "&" appended after the last pair.
        payUrl.deleteCharAt(payUrl.length() - 1);
        configWebView();
        mWebView.loadUrl(payUrl.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page calls setPayStatus through this name as a JavaScript global.
        mWebView.addJavascriptInterface(new JSInterface(), "mitatec");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public class JSInterface {
        @JavascriptInterface
        public void setPayStatus(String value) {
            Log.d("TANG_DEBUG_INFO", "setPayStatus value=" + value);
            Message message = mHandler.obtainMessage();
            message.what = ApiReturnCode.MSG_PAY_STATUS;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    }
}
