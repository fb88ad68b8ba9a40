/*
 * Game SDK front end kept entirely in static state: initialize stores the app id and key, loads
 * saved consent and tokens, binds the floating-view service and requests filing numbers plus the
 * anti-addiction type. Every network call posts its result to the one main-thread handler, which
 * drives the flow from there. The init callback, the version check and the stats report run only
 * after that reply arrives, and only once consent is stored. A login reply saves tokens, fills the
 * session fields, shows the floating view and may start a minor's play-time alarm. Call initialize
 * before any other method, since most of them read the shared context.
 */
package com.mitatec.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.mitatec.sdk.activity.UpdateActivity;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.RoleInfo;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.dialog.BindAccountDialog;
import com.mitatec.sdk.dialog.CertificationDialog;
import com.mitatec.sdk.dialog.CommonWebViewDialog;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.GuideDialog;
import com.mitatec.sdk.dialog.H5GameWebViewDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.MobileLoginDialog;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.widget.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one process holds one SDK state; the instance field only marks that
 * initialize has run, and destroy clears it so initialize can run again.
 */
public class MitaTecSDK {
    public static final String SDK_VERSION = "1.0";//SDK版本号
    private static String mUDID;//UDID
    private static String mAppKey;//appKey
    private static int mAppId;//应用ID
    private static Context mContext;
    private static ExitAppListener mExitAppListener;
    private static MitaTecSDK mMitaTecSDK;
    private static InitListener mInitListener;
    /**
     * Set true only on login success when a login listener exists; showFloatingView and
     * uploadPlayerInfo both check it, and logout and destroy reset it.
     */
    private static boolean mLogged = false;
    private static PayListener mPayListener;
    private static MobileLoginDialog mobileLoginDialog;
    /**
     * Anti-addiction type parsed from the filing reply; when it is 1, the minor check adds a
     * 3-hour allowance to the recorded start time.
     */
    private static int mFcm;//防沉迷类型
    private static String gongAnBeiAnHao;//公安部备案号
    private static String appBeiAnHao;//App备案号
    private static boolean mH5Game = false;
    private static String accessToken;
    private static String refreshToken;
    private static BroadcastReceiver loginReceiver;
    /**
     * Holds the receiver for the one time-out action; registerChildTimeOutReceiver unregisters the
     * previous one first, so repeated logins never stack receivers or prompts.
     */
    private static BroadcastReceiver childTimeOutReceiver;//防沉迷时间到的接收器，每次只注册一个
    private static boolean isAgree;
    private static String pi;
    private static String sessionId;
    /**
     * Returns the view created in initialize, so it is null until then.
     */
    public static FloatView getFloatView() {
        return mFloatView;
    }
    private static String avatarUrl;
    /**
     * Shared handle that is reassigned to whichever preferences file was opened last; each file
     * holds a single key with the same name as the file.
     */
    private static SharedPreferences mSharedPreferences;
    private static LoginDialog loginDialog;
    private static LoginListener loginListener;
    private static SwitchAccountListener mSwitchAccountListener;
    private static FloatView mFloatView;
    private static FloatViewService mFloatViewService;
    private static boolean mShowSplash;
    private static String stOpenid;
    private static String stUsername;
    /**
     * Kept so the minor time-out alarm can be set on the system alarm service after a login.
     */
    private static AlarmManager alarmManager;//防沉迷相关时间计时器
    /**
     * Full user record from the last login reply, as stored by setUserData.
     */
    private static UserBean loginSTUserData;
    private static UploadRoleListener uploadRoleListener;
    /**
     * Fixed time-out notice, shown as a type 2 MsgDialog both when a minor logs in past the
     * allowed time and when the alarm fires; the int 20 turns into text during concatenation.
     */
    private static String fcmString = "向未成年人提供网络游戏服务的时间仅可在周五、周六、" +
            "周日和法定家假日每日" + 20 + "时至" + "21" + "时向未成年人提供" + "1"
            + "小时服务." + "请下线！";

    /**
     * 初始化SDK
     *
     * @param context      应用上下文
     * @param appId        应用ID
     * @param appKey       应用Key
     * @param initListener SDK初始化回调
     */
    public static MitaTecSDK initialize(@NonNull Context context, @NonNull int appId, @NonNull String appKey, @NonNull InitListener initListener) {
        // Same as the full overload with isH5Game set to false.
        return initialize(context, appId, appKey, false, initListener);
    }

    /**
     * 初始化SDK
     *
     * @param context        应用上下文
     * @param appId          应用ID
     * @param appKey         应用Key
     * @param isH5Game       是否是h5游戏
     * @param initListener   SDK初始化回调
     */
    public static MitaTecSDK initialize(@NonNull Context context, @NonNull int appId, @NonNull String appKey, boolean isH5Game, @NonNull InitListener initListener) {
        // A second call returns the first instance and ignores every new argument, including a
        // different listener.
        if (mMitaTecSDK != null) {
            return mMitaTecSDK;
        }
        mH5Game = isH5Game;
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
        mMitaTecSDK = new MitaTecSDK();
        // Consent and both tokens are read here so that doLogin and the filing reply can act on
        // them; missing keys give false and empty strings.
        mSharedPreferences = context.getSharedPreferences("isAgree", Context.MODE_PRIVATE);
        isAgree = mSharedPreferences.getBoolean("isAgree", false);
        mSharedPreferences = context.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        accessToken = mSharedPreferences.getString("stAccessToken", "");
        mSharedPreferences = context.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        refreshToken = mSharedPreferences.getString("stRefreshToken", "");
        mInitListener = initListener;
        // Starts the filing request; its GET_FCM_SUCCESS reply is the only place that reports init
        // success or shows the consent guide.
        getBeiAnData(appId + "", appKey);
        mFloatView = new FloatView(mContext);
        try {
            // Any exception from binding is ignored; the service field then stays null and
            // showFloatingView does nothing.
            mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
        mInitListener = initListener;
        //获取UdID
        mUDID = CommonUtils.getUdID(mContext);
        // Reacts to a login broadcast from a separate login plugin by reading its content provider
        // and sending each row's tokens to the account-info endpoint, whose reply goes through the
        // handler.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 用户已登录，从 ContentProvider 中查询登录信息
                Uri uri = Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info");
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each row carries a JSON text in the sybData column with accessToken and
                        // refreshToken keys; the tokens are stored in the static fields before
                        // they are checked.
                        String accessTokenJSONStr = cursor.getString(cursor.getColumnIndex("sybData"));
                        try {
                            JSONObject accessTokenJSON = new JSONObject(accessTokenJSONStr);
                            accessToken = accessTokenJSON.getString("accessToken");
                            refreshToken = accessTokenJSON.getString("refreshToken");
                            // A request is sent only when both tokens are non-empty, so a row with
                            // one blank token updates the fields but starts no login.
                            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                                Map<String, String> stAccountMap = new HashMap<>();
                                stAccountMap.put("accessToken", accessToken);
                                stAccountMap.put("refreshToken", refreshToken);
                                stAccountMap.put("appid", getAppId());
                                HttpUtils.post(stAccountMap, "https://www.gamesdk.example/sysdk/account.asp?action=info", handler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the cursor is closed and the method returns, so the
                            // app is not brought forward for that broadcast.
                            cursor.close();
                            return;
                        }
                    }
                    cursor.close();
                }
                // Runs even when the cursor is null or no row had usable tokens.
                bringToFront();
            }
        };
        // Unregistered in destroy; without that the receiver stays bound to the stored context.
        mContext.registerReceiver(loginReceiver, new IntentFilter("com.mivovia.syb.USER_LOGGED_IN"));
        return mMitaTecSDK;
    }

    //获取备案号
    private static void getBeiAnData(String appId, String appKey) {
        // The request is signed over the appId entry alone, and the sign entry is added after the
        // signature is computed.
        Log.d("TANG_DEBUG_INFO", "getBeiAnData");
        Map<String, String> beiAnMap = new HashMap<>();
        beiAnMap.put("appId", appId);
        beiAnMap.put("sign", CommonUtils.getParamsSign(beiAnMap, appKey));
        HttpUtils.post(beiAnMap, "https://www.gamesdk.example/sysdk/get_fcm.asp", handler);
    }

    // 登录成功后，将应用切换到前台
    private static void bringToFront() {
        // Starts the app's launch activity with REORDER_TO_FRONT, so an existing instance is moved
        // forward rather than stacked again; with no launch activity only a toast is shown.
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(launchIntent);
            Log.i("TANG", "bringToFront: " + "有定义启动页");
        } else {
            Log.i("TANG", "bringToFront: " + "无定义启动页");
            Toast.makeText(mContext, "应用没有定义启动页", Toast.LENGTH_SHORT).show();
        }
    }

    //处理请求结果
    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The server rejected the saved tokens, so the manual login dialog opens with the
                // current login listener.
                case ApiReturnCode.MSG_NO_AUTH: // 显示登录框
                    loginDialog = new LoginDialog(mContext, loginListener);
                    loginDialog.show();
                    break;
                case ApiReturnCode.GET_SYS_MSG_SUCCESS: // 显示后台消息
                    Bundle otherData = msg.getData();
                    String messageTitle = otherData.getString("st_msg_title");
                    String messageContent = otherData.getString("st_msg_content");
                    String htmlFilteredMessageContent = null;
                    // On Android N and above HtmlCompat with legacy mode is used; older versions
                    // use the one-argument Html.fromHtml. Either way the markup is stripped to
                    // plain text for the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        htmlFilteredMessageContent = HtmlCompat.fromHtml(messageContent, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        htmlFilteredMessageContent = Html.fromHtml(messageContent).toString();
                    }
                    new MsgDialog(mContext, messageTitle, htmlFilteredMessageContent, 0).show();
                    // falls through
                case ApiReturnCode.GET_FCM_SUCCESS: // 备案号与防沉迷信息
                    Bundle beiAnInfo = msg.getData();
                    // Only arg1 equal to 0 is handled, and all three strings must be present;
                    // otherwise nothing happens and the init listener is never called.
                    if (msg.arg1 == 0) {
                        String fcm = beiAnInfo.getString("st_fcm_type");
                        String app_beian_no = beiAnInfo.getString("st_app_bei_an_hao");
                        String public_security_beian_no = beiAnInfo.getString("st_gong_an_bei_an_hao");
                        if (fcm != null && app_beian_no != null && public_security_beian_no != null) {
                            appBeiAnHao = app_beian_no;
                            gongAnBeiAnHao = public_security_beian_no;
                            if (fcm == null) {
                                mFcm = 0;
                            } else {
                                mFcm = Integer.parseInt(fcm);
                            }
                            // With stored consent the version check, the stats report and the init
                            // callback run now; without it GuideDialog receives the init listener
                            // and no login listener.
                            if (isAgree) {
                                mMitaTecSDK.checkGameVersion();
                                mMitaTecSDK.statSDK();
                                if(mInitListener!=null){
                                    mInitListener.onSuccess("init success");
                                }

                            } else {
                                new GuideDialog(mContext, null,mInitListener).show();
                            }
                            Log.d("TANG_DEBUG_INFO", "工信部备案号" + appBeiAnHao);
                            Log.d("TANG_DEBUG_INFO", "公安部部备案号" + gongAnBeiAnHao);
                            Log.d("TANG_DEBUG_INFO", "防沉迷TYPE" + mFcm);
                        }
                    }
                    break;
                // Handles replies from the login dialogs, the token check in doLogin and the
                // plugin broadcast; msg.obj must be a UserBean.
                case ApiReturnCode.MSG_LOGIN_SUCCESS: // 登录成功
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    if (mobileLoginDialog != null) {
                        mobileLoginDialog.dismiss();
                    }
                    // Copies the public fields into an OpenUserBean, which is what the game's
                    // listener receives, while the full UserBean stays in the SDK.
                    Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                    UserBean userBean = (UserBean) msg.obj;
                    OpenUserBean openUserBean = new OpenUserBean();
                    openUserBean.setOpenId(userBean.getOpenId());
                    openUserBean.setAge(userBean.getAge());
                    openUserBean.setAvatar(userBean.getAvatar());
                    openUserBean.setUserName(userBean.getUserName());
                    openUserBean.setNickname(userBean.getNickname());
                    openUserBean.setSessionId(userBean.getSessionId());
                    openUserBean.setPi(userBean.getPi());
                    openUserBean.setToken(userBean.getAccessToken());
                    //保存AccessToken和RefreshToken到本地
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor stAccessTokenPreference = mSharedPreferences.edit();
                    stAccessTokenPreference.putString("stAccessToken", userBean.getAccessToken());
                    stAccessTokenPreference.commit();
                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    stAccessTokenPreference = mSharedPreferences.edit();
                    stAccessTokenPreference.putString("stRefreshToken", userBean.getRefreshToken());
                    stAccessTokenPreference.commit();
                    // The logged flag, the session fields and the floating view are set only when
                    // a login listener exists, so a reply that arrives before any doLogin call
                    // saves tokens but leaves mLogged false.
                    if (loginListener != null) {
                        loginListener.onSuccess(openUserBean);
                        setLogged(true);
                        setAccessToken(userBean.getAccessToken());
                        setRefreshToken(userBean.getRefreshToken());
                        setStOpenid(userBean.getOpenId());
                        setStUsername(userBean.getUserName());
                        setUserData(userBean);
                        if (mH5Game) {
                            new H5GameWebViewDialog(mContext, getAppId()).show();
                        }
                        if (mAppId == 426840) {
                            new CommonWebViewDialog(mContext,"https://www.gamesdk.example/h/index.asp?miniClient=1").show();
                        }
                        showFloatingView();

                    }
                    Log.d("TANG_DEBUG_INFO", "user pi" + userBean.getPi());
                    // An empty card id opens the certification dialog and skips both the minor
                    // time check and the system message fetch.
                    if (TextUtils.isEmpty(userBean.getCardId())) {
                        new CertificationDialog(mContext).show();
                    } else {
                        setPi(userBean.getPi());
                        Log.d("TANG_DEBUG_INFO", "user Age" + userBean.getAge());
                        if (!TextUtils.isEmpty(userBean.getAge())) {
                            // The age text must parse as an integer, or parseInt throws here.
                            if (Integer.parseInt(userBean.getAge()) < 18) {
                                // The record has the form name|millis; its time is used only when
                                // the name matches the current username, otherwise giveEndTime
                                // stays 0.
                                mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                String stChildTimeRecord = mSharedPreferences.getString("stChildTimeRecord", "");
                                long giveEndTime = 0;
                                if (!TextUtils.isEmpty(stChildTimeRecord)) {
                                    String[] times = stChildTimeRecord.split("\\|");
                                    if (getStUsername().equals(times[0])) {
                                        giveEndTime = Long.parseLong(times[1]);
                                    }
                                }
                                long nowTime = System.currentTimeMillis();
                                // Example: record user1|1000 for user1 with type 1 gives an end
                                // time of 1000 plus 10,800,000 ms. With no matching record the end
                                // time is only 10,800,000, which is far below the current epoch
                                // time, so the notice shows at once.
                                if (getFcm() == 1) {
                                    giveEndTime += 3 * 60 * 60 * 1000;//记录的是开始游戏的时间，未成年人可游戏3小时
                                }
                                if (nowTime > giveEndTime) {
                                    new MsgDialog(mContext, "系统提示", fcmString, 2).show();
                                } else {
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("MitaTecChildPlayTimeOut");
                                    //创建BroadcastReceiver
                                    BroadcastReceiver receiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            new MsgDialog(mContext, "系统提示", fcmString, 2).show();
                                        }
                                    };
                                    // The receiver listens for the same action string as the alarm
                                    // intent below, so the alarm's broadcast reaches it.
                                    registerChildTimeOutReceiver(receiver, filter);
                                    alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                    Intent intent = new Intent("MitaTecChildPlayTimeOut");
                                    // Request code 0 with the same action gives back the same
                                    // PendingIntent each time, so a new login replaces the earlier
                                    // alarm rather than adding one.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                    // 在指定的时间点执行任务
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, giveEndTime, pendingIntent);
                                }
                            } else {
                                Log.d("TANG_DEBUG_INFO", "开始获取后台消息");
                                // Adults fetch a system message instead; the first ten digits of
                                // the millisecond time are the seconds, for example 1234567890123
                                // gives 1234567890.
                                long ot = System.currentTimeMillis();
                                Map<String, String> sysMsgpMap = new HashMap<>();
                                sysMsgpMap.put("appid", getAppId());
                                sysMsgpMap.put("userid", userBean.getUserName());
                                sysMsgpMap.put("ot", (String.valueOf(ot).substring(0, 10)));
                                // The signature is the MD5 of app id, open id, the seconds value
                                // and the app key, while the body sends the username as userid.
                                sysMsgpMap.put("sign", CommonUtils.md5(getAppId() + userBean.getOpenId() + (String.valueOf(ot).substring(0, 10)) + getAppKey()));
                                HttpUtils.post(sysMsgpMap, "https://www.gamesdk.example/sysdk/get_sys_msg.asp", handler);
                            }
                        }
                    }
                    // Sent on every login success, whatever the certification and age branches
                    // did.
                    long ot = System.currentTimeMillis();
                    Map<String, String> behaviorParams = new HashMap<>();  // 创建 Map 对象
                    behaviorParams.put("appid", getAppId());
                    behaviorParams.put("bt", "1");
                    behaviorParams.put("sid", "1");
                    behaviorParams.put("openid", userBean.getOpenId());
                    // The session id is the MD5 of the full millisecond time, and that same hash
                    // is part of the signed text, between the two fixed 1 values and the open id.
                    behaviorParams.put("sessionid", CommonUtils.md5(String.valueOf(ot)));
                    behaviorParams.put("ot", String.valueOf(ot).substring(0, 10));
                    behaviorParams.put("sign", CommonUtils.md5(getAppId() + "1" + "1" + CommonUtils.md5(String.valueOf(ot)) + userBean.getOpenId() + (String.valueOf(ot).substring(0, 10)) + getAppKey()));
                    HttpUtils.post(behaviorParams, "https://www.gamesdk.example/api/userbehavior.asp", handler);
                    break;
                case ApiReturnCode.FCM_UPLOAD_SUCCESS: // 防沉迷玩家上线数据上报成功
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家上线数据上报成功");
                    break;
                case ApiReturnCode.UPLOAD_USER_INFO_SUCCESS: // 角色信息上传成功
                    // Relies on uploadPlayerInfo having stored a listener before this reply
                    // arrives.
                    uploadRoleListener.onUploadRoleSuccess("success", 200);
                    Log.d("TANG_DEBUG_INFO", "角色信息上传成功");
                    break;
                case ApiReturnCode.APP_NEED_UPDATE: // 客户端更新
                    Bundle updateBundle = msg.getData();
                    // The update details in the reply bundle are passed unchanged as extras to
                    // UpdateActivity.
                    Intent intent = new Intent(mContext, UpdateActivity.class);
                    intent.putExtras(updateBundle);
                    mContext.startActivity(intent);
                    break;
                case ApiReturnCode.MSG_FAILURE: // 提示消息
                    // msg.obj must be non-null; its text is shown as the toast.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 服务绑定
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be FloatViewService's own binder class; it works only for a service
            // in the same process.
            FloatViewService.FloatViewServiceBinder binder = (FloatViewService.FloatViewServiceBinder) service;
            mFloatViewService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes showFloatingView and hideFloatingView do nothing until the
            // service is bound again.
            mFloatViewService = null;
        }
    };

    /**
     * The mShowSplash argument is not read; the static field of the same name is not set by it.
     */
    public static void doLogin(@NonNull LoginListener loginListener, boolean mShowSplash) {
        // Returns with no callback when initialize has not run, because appId 0 or a null context
        // counts as not ready.
        if (mContext == null || mAppId == 0 || mMitaTecSDK == null) {
            return;
        }
        MitaTecSDK.loginListener = loginListener;
        // Without consent the guide dialog gets the login listener and the method stops; it calls
        // setAgree, and the dialog decides how login proceeds.
        if (!getAgree()) {
            new GuideDialog(mContext, loginListener, null).show();
            return;
        }
        // Tokens are reread from disk rather than taken from memory, so a logout that cleared the
        // files forces the manual dialog even if the fields still hold values.
        mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        accessToken = mSharedPreferences.getString("stAccessToken", "");
        mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        refreshToken = mSharedPreferences.getString("stRefreshToken", "");
        Log.d("TANG_DEBUG_INFO", "stAccessToken: " + (TextUtils.isEmpty(accessToken) ? "empty" : "set"));
        Log.d("TANG_DEBUG_INFO", "stRefreshToken: " + (TextUtils.isEmpty(refreshToken) ? "empty" : "set"));
        // Both tokens are needed to skip the dialog; with them the account-info reply arrives at
        // the handler as either a login success or a no-auth case.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            loginDialog = new LoginDialog(mContext, loginListener);
            loginDialog.show();
        } else {
            MitaTecSDK.loginListener = loginListener;
            Map<String, String> stAccountInfoMap = new HashMap<>();
            stAccountInfoMap.put("accessToken", accessToken);
            stAccountInfoMap.put("refreshToken", refreshToken);
            stAccountInfoMap.put("appid", getAppId());
            HttpUtils.post(stAccountInfoMap, "https://www.gamesdk.example/sysdk/account.asp?action=info", handler);
        }
    }

    public static void doPay(@NonNull String productName, double price, @NonNull String uid, int amount, @NonNull String extra, @NonNull String payId, @NonNull String serverNumber, @NonNull @SuppressLint("NewApi") PayListener payListener) {
        if (mContext == null || mAppId == 0 || mMitaTecSDK == null) {
            return;
        }
        // Usernames ending in @st get the bind dialog instead of payment, and the call returns
        // without notifying the pay listener.
        if (getStUsername() != null && getStUsername().endsWith("@st")) {
            new BindAccountDialog(mContext, getLoginListener()).show();
            return;
        }
        new PayDialog(productName, price, uid, amount, extra, payId, serverNumber, mContext, payListener).show();
    }

    public static void doLogout(LogoutListener logoutListener) {
        // Clears the saved tokens with apply, which writes in the background; the in-memory token
        // fields are not cleared here.
        mPayListener = null;
        mLogged = false;
        mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("stAccessToken", "");
        editor.apply();
        mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.putString("stRefreshToken", "");
        editor.apply();
        if (mFloatView != null) {
            mFloatView.hide();
        }
        // The listener must be non-null; it gets the open id, the username and the current
        // millisecond time from before the logout.
        logoutListener.onLogoutSuccess(getStOpenid(), System.currentTimeMillis(), getStUsername());
        // Reopens login with the listener kept from the last doLogin, so a new login reports to
        // that same callback.
        loginDialog = new LoginDialog(mContext, loginListener);
        loginDialog.show();
    }

    //退出SDK
    public static void doExit(@NonNull ExitAppListener exitAppListener) {
        // The listener is kept so getExitAppListener can return it, and it is also passed to the
        // dialog.
        mExitAppListener = exitAppListener;
        new ExitAppDialog(mContext, exitAppListener).show();
    }

    public static void SetSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        mSwitchAccountListener = switchAccountListener;
    }

    public static SwitchAccountListener getSwitchListener() {
        return mSwitchAccountListener;
    }

    public static String getPi() {
        return pi;
    }

    public static String getAppBeiAnHao() {
        return appBeiAnHao;
    }

    public static String getGongAnBeiAnHao() {
        return gongAnBeiAnHao;
    }

    public static void setPi(String piContent) {
        pi = piContent;
    }

    public static MobileLoginDialog getMobileLoginDialog() {
        return mobileLoginDialog;
    }

    public static void setMobileLoginDialog(MobileLoginDialog mobileLoginDialog) {
        MitaTecSDK.mobileLoginDialog = mobileLoginDialog;
    }

    public static void setLogged(boolean logged) {
        mLogged = logged;
    }

    public static void setAccessToken(String resultAccessToken) {
        accessToken = resultAccessToken;
    }

    public static void setRefreshToken(String resultRefreshToken) {
        refreshToken = resultRefreshToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    public static ExitAppListener getExitAppListener() {
        return mExitAppListener;
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static Boolean getLogged() {
        return mLogged;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppId() {
        // Returns the numeric id as text, for example 0 before initialize.
        return mAppId + "";
    }

    //上传玩家信息
    public static void uploadPlayerInfo(RoleInfo roleInfo, UploadRoleListener uploadRoleListener) {
        // Refuses with a toast before login; the listener is not stored and gets no callback in
        // that case.
        if (!mLogged) {
            Toast.makeText(mContext, "用户尚未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is stored before the empty check, so a null or empty role returns silently
        // with no request.
        MitaTecSDK.uploadRoleListener = uploadRoleListener;
        if (roleInfo == null || roleInfo.isEmpty()) {
            return;
        }
        Map<String, String> uploadRoleMap = new HashMap<>();
        uploadRoleMap.put("roleName", roleInfo.getRoleName());
        uploadRoleMap.put("roleId", roleInfo.getRoleId() + "");
        uploadRoleMap.put("roleLevel", roleInfo.getRoleLevel() + "");
        uploadRoleMap.put("roleServer", roleInfo.getRoleServer());
        uploadRoleMap.put("roleMoney", roleInfo.getRoleMoney() + "");
        uploadRoleMap.put("fightValue", roleInfo.getFightValue());
        uploadRoleMap.put("appId",getAppId());
        // The signature covers the role fields and appId only; the two tokens are added after it
        // and so are not part of the signed set.
        uploadRoleMap.put("sign", CommonUtils.getParamsSign(uploadRoleMap, getAppKey()));
        uploadRoleMap.put("accessToken", accessToken);
        uploadRoleMap.put("refreshToken", refreshToken);
        HttpUtils.post(uploadRoleMap, "https://report.gamesdk.example/uploadRole.php", handler);
    }

    /**
     * 检查游戏更新
     */
    private static void checkGameVersion() {
        // Called only from the filing reply after consent; APP_NEED_UPDATE in the handler opens
        // the update screen.
        Map<String, String> checkVersionMap = new HashMap<>();
        checkVersionMap.put("appId", getAppId());
        checkVersionMap.put("versionCode", getAppVersion());
        checkVersionMap.put("sign", CommonUtils.getParamsSign(checkVersionMap, getAppKey()));
        HttpUtils.post(checkVersionMap, "https://www.gamesdk.example/sysdk/check_game_version.asp", handler);
    }

    /**
     * 获取游戏APP当前版本
     */
    public static String getAppVersion() {
        // Falls back to 1.0 when no context is stored.
        if (mContext == null) {
            return "1.0";
        }
        return CommonUtils.getVersionCode(mContext);
    }

    /**
     * SDK数据统计
     */
    private static void statSDK() {
        Map<String, String> statSDKMap = new HashMap<>();
        statSDKMap.put("netType", CommonUtils.getNetType(mContext));
        // Spaces are removed from the device model; the UdId value becomes the text null when no
        // id was read.
        statSDKMap.put("mode", Build.MODEL.replace(" ", ""));
        statSDKMap.put("sdk", Build.VERSION.RELEASE);
        statSDKMap.put("productVersion", SDK_VERSION);
        statSDKMap.put("appId", getAppId());
        statSDKMap.put("UdId", getUdID() + "");
        statSDKMap.put("product", "mitaTec");
        statSDKMap.put("cid", CommonUtils.getChannelFromManifest(mContext));
        // Every entry above, including the model and channel, is covered by the signature.
        statSDKMap.put("sign", CommonUtils.getParamsSign(statSDKMap, getAppKey()));
        HttpUtils.post(statSDKMap, "https://www.gamesdk.example/sysdk/count.asp", handler);
    }

    //销毁SDK
    public static void destroy() {
        Log.d("TANG_DEBUG_INFO", "MitaTecSDK destroy: ");
        loginListener = null;
        mPayListener = null;
        uploadRoleListener = null;
        mExitAppListener = null;
        mInitListener = null;
        mSwitchAccountListener = null;
        mLogged = false;
        // The time-out receiver goes first, and the context is kept so it can still unregister.
        unregisterChildTimeOutReceiver();
        try {
            // If unregistering the login receiver throws, unbinding is skipped; either way the
            // finally block clears the service and the instance so initialize works again.
            mContext.unregisterReceiver(loginReceiver);
            mContext.unbindService(mServiceConnection);
        } catch (Exception ignored) {

        } finally {
            mFloatViewService = null;
            mMitaTecSDK = null;
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 注册防沉迷时间到的接收器，先注销上次登录注册的，时间到时只弹一次提示
     */
    public static void registerChildTimeOutReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Unregistering first keeps one receiver at most, so each alarm shows a single prompt.
        unregisterChildTimeOutReceiver();
        childTimeOutReceiver = receiver;
        mContext.registerReceiver(receiver, filter);
    }

    private static void unregisterChildTimeOutReceiver() {
        if (childTimeOutReceiver != null) {
            mContext.unregisterReceiver(childTimeOutReceiver);
            childTimeOutReceiver = null;
        }
    }

    public static void showFloatingView() {
        Log.d("TANG_DEBUG_INFO", "mLogged: " + mLogged);
        // Needs both a bound service and a logged-in state; a login that finishes before the
        // service connects shows nothing.
        if (mFloatViewService != null && mLogged) {
            mFloatViewService.showFloat();
        }
    }

    public static void hideFloatingView() {
        // Works regardless of login state, only the bound service is needed.
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    /**
     * These lifecycle hooks are empty and do nothing when called.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onRestart(Context context) {

    }

    public static void onStart(Context context) {
    }

    /**
     * Delegates to destroy, so calling this from an activity's onDestroy resets the whole SDK
     * state.
     */
    public static void onDestroy(Context context) {
        MitaTecSDK.destroy();

    }

    public static String getStOpenid() {
        return stOpenid;
    }

    public static void setStOpenid(String stOpenid) {
        MitaTecSDK.stOpenid = stOpenid;
    }

    public static String getStUsername() {
        return stUsername;
    }

    public static void setStUsername(String stUsername) {
        MitaTecSDK.stUsername = stUsername;
    }

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static int getFcm() {
        return mFcm;
    }

    public static void setFcm(int fcm) {
        mFcm = fcm;
    }

    public static MitaTecSDK getInstance() {
        return mMitaTecSDK;
    }

    public static boolean getAgree() {
        return isAgree;
    }

    /**
     * GuideDialog and similar code can set this, but it is kept only in memory; the isAgree file
     * is read only in initialize.
     */
    public static void setAgree(boolean agree) {
        isAgree = agree;
    }

    public static boolean getH5Game() {
        return mH5Game;
    }

    public static String getUdID() {
        return mUDID;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static void setAvatarUrl(String avatarUrl) {
        MitaTecSDK.avatarUrl = avatarUrl;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        MitaTecSDK.sessionId = sessionId;
    }

    /**
     * Set on each login success with the full reply, including both tokens.
     */
    public static void setUserData(UserBean userData) {
        loginSTUserData = userData;
    }

    public static UserBean getUserData() {
        return loginSTUserData;
    }
}
