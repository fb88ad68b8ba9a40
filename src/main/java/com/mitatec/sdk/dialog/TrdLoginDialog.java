/*
 * Shows a full-screen, non-cancelable dialog that hosts a web login page in a WebView, opened
 * through the portal jump page with the given URL as its parameter. Every navigation goes through
 * handleUri. A "js" scheme link from the login origin carries the account fields in its query
 * string; they are stored in preferences and SDK-wide state, handed to the listener, and followed
 * by further dialogs, the under-18 play-time checks and a behaviour report sent over HTTP.
 * App-launch schemes open external apps, one payment authority is loaded with a Referer header,
 * and other links load in the same WebView. Page script reaches the native side through a bridge
 * named "mitatec", and both the bridge and the HTTP post report back through a main-thread
 * Handler.
 */
package com.mitatec.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TrdLoginDialog extends Dialog {
    // App id that runs as mini client: no close button, opens the portal page after login
    private static final String MINI_CLIENT_APP_ID = "YOUR_APP_ID";

    /**
     * Hidden when the SDK runs under MINI_CLIENT_APP_ID, so in that mode the dialog can only be
     * left through a completed login or the back key.
     */
    private ImageView closeBtn;

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String webUrl;
    private Context mContext;
    private LoginListener mListener;

    /**
     * Static, so it is shared by every instance in the process; once cleared by the first payment
     * page visit on the affected releases, later visits skip the redirect script.
     */
    private static boolean firstVisitWXH5PayUrl = true;

    /**
     * Static holders reassigned on each use in handleUri; each preference write opens its own file
     * named after its key.
     */
    private static SharedPreferences mSharedPreferences;
    private static AlarmManager alarmManager;

    /**
     * Bound to the main looper, so messages posted from the JavaScript bridge thread or by
     * HttpUtils are handled on the UI thread, where the toast and progress bar may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.MSG_FAILURE:
                    // On failure, msg.obj must be set, because its text becomes the toast.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case ApiReturnCode.FCM_UPLOAD_SUCCESS:
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家数据上报成功");
                    break;
                default:
                    // Any other code, including those posted by JSInterface unless they equal one
                    // of the two cases above, is only logged and hides the progress bar.
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public TrdLoginDialog(final Context context, final String url, final LoginListener mListener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.mContext = context;
        this.webUrl = url;
        this.mListener = mListener;
        // The layout has to be set before initView, because every findViewById there reads from
        // it.
        setContentView(ResourceUtils.getLayoutId(mContext, "st_webview_dialog"));
        // With cancel disabled, the back key does not close the dialog; onKeyDown shows the exit
        // dialog instead.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_close_WV"));
        if (MitaTecSDK.getAppId().equals(MINI_CLIENT_APP_ID)) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MitaTecSDK.getAppId().equals(MINI_CLIENT_APP_ID)) {
                    new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener()).show();
                } else {
                    TrdLoginDialog.this.dismiss();
                }
            }
        });
        mProgressBar = findViewById(ResourceUtils.getId(mContext, "st_common_webView_progressBar"));
        mWebView = findViewById(ResourceUtils.getId(mContext, "st_common_web_view"));
        StringBuilder stringBuilder = new StringBuilder("https://www.sdkportal.example/sysdk/jump.asp?");
        try {
            stringBuilder.append("url=").append(URLEncoder.encode(webUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("TANG_DEBUG_INFO", "login Url: " + stringBuilder.toString());
        // The settings, bridge and clients have to be in place before loadUrl, so that the first
        // page already gets JavaScript and has its navigation routed through handleUri.
        configWebView();
        mWebView.loadUrl(stringBuilder.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
//设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // With the cache turned off, every visit fetches the login page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        // 0xFFFFFF has a zero alpha byte, so the WebView background is fully transparent rather
        // than white.
        mWebView.setBackgroundColor(0xFFFFFF);
        mWebView.setVisibility(View.VISIBLE);
        /**
         * 下载链接交给系统打开
         */
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if
                    // startActivity throws, for example because no app matches, only a toast is
                    // shown.
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "没有可以打开下载链接的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //支持js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script can call the JSInterface methods as window.mitatec.setPayStatus and
        // window.mitatec.setScreen.
        mWebView.addJavascriptInterface(new JSInterface(), "mitatec");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload is called on newer platform levels and the string one
                // on older levels; both share the same handleUri routing.
                Uri url = request.getUrl();
                return handleUri(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(view, Uri.parse(url));
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 页面完全载入
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with onPageStarted, which shows the bar, so the bar is visible only while
                // a page is loading.
                mProgressBar.setVisibility(View.GONE);
            }

        });
        // Each JS dialog hook only logs and then defers to the default behaviour.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsAlert url:" + url + "message:" + message + " result:" + result);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsConfirm url:" + url + "message:" + message + " result:" + result);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d("TANG_DEBUG_INFO", "onJsPrompt url:" + url + "  message:" + message + " result:" + result + " defaultValue" + defaultValue);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /**
     * Returning true tells the WebView that the navigation is handled here. For ordinary links
     * this method calls loadUrl itself and still returns true, so every page load passes through
     * it.
     */
    private boolean handleUri(WebView view, Uri uri) {
        // The query is stripped before logging, so the tokens carried in a login link's query do
        // not appear in the log.
        Log.i("TANG_DEBUG_INFO", "Uri =" + uri.buildUpon().clearQuery().build());
        String host = uri.getHost();
        Log.i("TANG_DEBUG_INFO", " scheme:" + uri.getScheme() + " host=" + host + " Authority:" + uri.getAuthority());
        // Login results come only from a "js" scheme link whose current page is on the portal host
        // or on the login URL's host.
        if (uri.getScheme().equals("js") && isLoginOrigin(view.getUrl())) {
            UserBean userBean = new UserBean();
            userBean.setOpenId(uri.getQueryParameter("openid"));
            userBean.setUserName(uri.getQueryParameter("userName"));
            userBean.setPi(uri.getQueryParameter("pi"));
            userBean.setAge(uri.getQueryParameter("age"));
            userBean.setNickname(uri.getQueryParameter("nickname"));
            userBean.setAccessToken(uri.getQueryParameter("accessToken"));
            userBean.setRefreshToken(uri.getQueryParameter("refreshToken"));
            userBean.setAvatar(uri.getQueryParameter("avatar"));
            userBean.setMobile(uri.getQueryParameter("mobile"));
            userBean.setSessionId(uri.getQueryParameter("sessionId"));
            userBean.setRealName(uri.getQueryParameter("realName"));
            userBean.setCardId(uri.getQueryParameter("cardId"));
            userBean.setMyKeFuId(uri.getQueryParameter("myKeFuId"));
            userBean.setXhFather(uri.getQueryParameter("xhFather"));
            // OpenUserBean carries the subset passed to the game listener: refresh token, mobile,
            // real name and card id are left out, and the access token is renamed to token.
            OpenUserBean openUserBean = new OpenUserBean();
            openUserBean.setOpenId(userBean.getOpenId());
            openUserBean.setAge(userBean.getAge());
            openUserBean.setAvatar(userBean.getAvatar());
            openUserBean.setUserName(userBean.getUserName());
            openUserBean.setNickname(userBean.getNickname());
            openUserBean.setSessionId(userBean.getSessionId());
            openUserBean.setPi(userBean.getPi());
            openUserBean.setToken(userBean.getAccessToken());
            // commit writes synchronously, so each token is on disk before the listener runs.
            mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("stAccessToken", userBean.getAccessToken());
            editor.commit();//提交        //accessToken
            mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.putString("stRefreshToken", userBean.getRefreshToken());
            editor.commit();//提交        //refreshToken
            // Without a listener, SDK state is not updated and the dialog stays open, so
            // getLogged() later may still be false and the under-18 message dialogs are
            // suppressed.
            if (mListener != null) {
                // The listener is notified before the SDK-wide login state below is set, so its
                // callback cannot yet read these values from MitaTecSDK.
                mListener.onSuccess(openUserBean);
                MitaTecSDK.setLogged(true);
                MitaTecSDK.setAccessToken(userBean.getAccessToken());
                MitaTecSDK.setRefreshToken(userBean.getRefreshToken());
                MitaTecSDK.setStOpenid(userBean.getOpenId());
                MitaTecSDK.setStUsername(userBean.getUserName());
                MitaTecSDK.setUserData(userBean);
                if (MitaTecSDK.getH5Game()) {
                    H5GameWebViewDialog h5GameWebViewDialog = new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId());
                    h5GameWebViewDialog.show();
                }
                if (MitaTecSDK.getAppId().equals(MINI_CLIENT_APP_ID)) {
                    CommonWebViewDialog webViewDialog = new CommonWebViewDialog(mContext, "https://www.sdkportal.example/h/index.asp?miniClient=1");
                    webViewDialog.show();
                }
                // The floating view is shown and the dialog dismissed only after any follow-up
                // game or portal dialog has been created.
                MitaTecSDK.showFloatingView();
                dismiss();
            }
            // An empty pi opens the certification dialog; otherwise pi is stored, and only a
            // non-empty age below 18 starts the play-time rules.
            if (TextUtils.isEmpty(userBean.getPi())) {
                CertificationDialog certificationDialog = new CertificationDialog(mContext);
                certificationDialog.show();
            } else {
                MitaTecSDK.setPi(userBean.getPi());
                if (!TextUtils.isEmpty(userBean.getAge()) && Integer.parseInt(userBean.getAge()) < 18) {
                    // Inside the forbidden period the minor is only told to go offline; no record
                    // or alarm is created.
                    if (DateUtils.isForbidTime()) {
                        if (MitaTecSDK.getLogged()) {
                            MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
                            msgDialog.show();
                        }
                    } else {
                        // Stores "username|millis" under stChildTimeRecord, replacing any earlier
                        // record for this file.
                        Long nowTimeStamp = System.currentTimeMillis();
                        StringBuilder timeRecord = new StringBuilder(MitaTecSDK.getStUsername());
                        timeRecord.append("|").append(nowTimeStamp);
                        mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                        editor = mSharedPreferences.edit();
                        editor.putString("stChildTimeRecord", timeRecord.toString());
                        editor.commit();//提交
                        // The alarm time starts at now. With fcm 0 it stays there, so the alarm
                        // fires at once after the immediate message; with fcm 1 it is moved
                        // 10,800,000 ms (3 hours) ahead; any other value also leaves it at now.
                        Long forbidTimeSystemTime = nowTimeStamp;
                        switch (MitaTecSDK.getFcm()) {
                            case 0:
                                if (MitaTecSDK.getLogged()) {
                                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1);
                                    msgDialog.show();
                                }
                                break;
                            case 1:
                                forbidTimeSystemTime += 3 * 60 * 60 * 1000;//未成年人默认可游戏3小时
                                break;
                        }
                        // The receiver fires on the custom action sent by the alarm below and
                        // shows a type 2 message only while still logged in.
                        final IntentFilter timeOutReceiverFilter = new IntentFilter();
                        timeOutReceiverFilter.addAction("MitaTecChildPlayTimeOut");
                        BroadcastReceiver timeOutReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (MitaTecSDK.getLogged()) {
                                    MsgDialog msgDialog = new MsgDialog(mContext, "系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 2);
                                    msgDialog.show();
                                }
                            }
                        };
                        // Registration is delegated to MitaTecSDK, which then owns the receiver.
                        MitaTecSDK.registerChildTimeOutReceiver(timeOutReceiver, timeOutReceiverFilter);
                        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        Intent timeOutIntent = new Intent("MitaTecChildPlayTimeOut");
                        // Request code 0 with the same action always yields an equal
                        // PendingIntent, so the set() below replaces any alarm scheduled by an
                        // earlier login.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, timeOutIntent, PendingIntent.FLAG_IMMUTABLE);
                        // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device
                        // when it comes due.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, forbidTimeSystemTime, pendingIntent);
                    }
                }
            }
            /**
             * 玩家数据上报
             */
            long nowTimeStamp = System.currentTimeMillis();
            // The behaviour report is sent for every accepted login link, whether or not a
            // listener is set and whatever the age checks decided.
            Map<String, String> params = new HashMap<>();
            params.put("appid", MitaTecSDK.getAppId());
            params.put("bt", "1");
            params.put("sid", "1");
            params.put("openid", userBean.getOpenId());
            // sessionid is the MD5 of the current time in milliseconds.
            params.put("sessionid", CommonUtils.md5(String.valueOf(nowTimeStamp)));
            // The first ten digits of the millisecond time give seconds, e.g. 1234567890123 gives
            // "1234567890".
            params.put("ot", String.valueOf(nowTimeStamp).substring(0, 10));
            // The sign is MD5 of appid + "11" (the bt and sid values joined) + sessionid + openid
            // + ot + app key, in that order; changing a parameter above means changing this string
            // to match.
            params.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(nowTimeStamp)) + userBean.getOpenId() + String.valueOf(nowTimeStamp).substring(0, 10) + MitaTecSDK.getAppKey()));
            // The reply comes back through mHandler: FCM_UPLOAD_SUCCESS is logged and MSG_FAILURE
            // shows a toast.
            HttpUtils.post(params, "https://www.sdkportal.example/api/userbehavior.asp", mHandler);
            return true;
        }
        // Phone and app-launch schemes are handed to the system so that an external app opens
        // them.
        if (uri.getScheme().equals("tel") ||
                uri.getScheme().equals("weixin") ||
                uri.getScheme().equals("alipays") ||
                uri.getScheme().equals("alipay") ||
                uri.getScheme().equals("mqqapi") ||
                uri.getScheme().equals("mqqwpa")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);
                // After a successful launch for the weixin scheme, the login dialog is also
                // dismissed.
                if (uri.getScheme().equals("weixin")) {
                    dismiss();
                }
                return true;
            } catch (Exception e) {
                // Failures still return true, so the WebView never tries to load these schemes
                // itself; the tel scheme fails without any toast.
                if (uri.getScheme().equals("weixin")) {
                    Toast.makeText(mContext, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();
                } else {
                    if (uri.getScheme().equals("alipays") || uri.getScheme().equals("alipay")) {
                        Toast.makeText(mContext, "请先安装支付宝后再支付！", Toast.LENGTH_LONG).show();
                    } else {
                        if (uri.getScheme().equals("mqqapi") || uri.getScheme().equals("mqqwpa")) {
                            Toast.makeText(mContext, "请先安装QQ！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;
            }
        }
        // Pages on this payment authority are loaded with the portal as Referer.
        if ("wx.tenpay.com".equals(uri.getAuthority())) {
            Log.i("TANG_DEBUG_INFO", "url:" + uri.toString());
            Map<String, String> extraHeaders = new HashMap<>(1);
            extraHeaders.put("Referer", "https://www.sdkportal.example/");
            // On releases 4.4.3 and 4.4.4, the Referer is instead set by a script page whose base
            // URL is the portal, which then redirects to the payment URL.
            if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                if (firstVisitWXH5PayUrl) {
                    view.loadDataWithBaseURL("https://www.sdkportal.example/", "<script>window.location.href=\"" + uri.toString() + "\";</script>", "text/html", "utf-8", null);
                    firstVisitWXH5PayUrl = false;
                }
                // Returning false lets the WebView also load the URL itself, both on the first
                // visit and on every later one.
                return false;
            } else {
                view.loadUrl(uri.toString(), extraHeaders);
                return true;
            }
        } else {
            // Every other URL, for http links as well, is loaded explicitly in this WebView, and
            // the method then returns true.
            view.loadUrl(uri.toString());
        }
        return true;
    }

    /**
     * Compares hosts ignoring case, e.g. a page on LOGIN.host matches a login URL on login.host; a
     * null page URL or host gives false.
     */
    private boolean isLoginOrigin(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        if (pageHost == null) {
            return false;
        }
        if (pageHost.equalsIgnoreCase("www.sdkportal.example")) {
            return true;
        }
        String loginHost = webUrl == null ? null : Uri.parse(webUrl).getHost();
        return pageHost.equalsIgnoreCase(loginHost);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the exit dialog, and the key is then reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitAppDialog exitDialog = new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener());
            exitDialog.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JSInterface {
        @JavascriptInterface
        public void setPayStatus(String value) {
            Log.d("TANG_DEBUG_INFO", "setPayStatus value=" + value);
            // obtainMessage reuses a pooled Message that already targets mHandler.
            Message message = mHandler.obtainMessage();
            message.what = ApiReturnCode.MSG_PAY_STATUS;
            message.obj = value;
            mHandler.sendMessage(message);

        }

        @JavascriptInterface
        public void setScreen(String value) {
            Log.d("TANG_DEBUG_INFO", "setScreen value=" + value);
            Message message = mHandler.obtainMessage();
            message.what = ApiReturnCode.MSG_PAY_SCREEN;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    }
}
