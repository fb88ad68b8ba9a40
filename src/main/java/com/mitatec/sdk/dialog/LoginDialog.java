/*
 * Shows a non-cancelable login dialog that sends a user name and password, or hands off to phone,
 * guest, third-party-page or companion-app login, and turns a successful result into a logged-in
 * session. Server replies arrive on one main-looper Handler. A success message carries a UserBean,
 * which is copied into an OpenUserBean for the LoginListener, and its tokens are written to
 * SharedPreferences and MitaTecSDK. saveSybAccountInfo runs the same success steps on JSON read
 * from a content provider. For users under 18, both paths either warn at once during forbidden
 * hours or record a play start and schedule an AlarmManager timeout broadcast, then post a signed
 * behavior report.
 */
package com.mitatec.sdk.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.CommonUtils;
import com.mitatec.sdk.utils.DateUtils;
import com.mitatec.sdk.utils.FormVerifyUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are shared by every instance, so building a new LoginDialog replaces the
 * context, progress bar and alarm manager that the handler of any instance reads.
 */
public class LoginDialog extends Dialog {

    /**
     * 密码是否显示标记
     */
    private boolean isSelect = false;

    private ImageView userIdDel;
    private ImageView pwdDel;
    private ImageView showFlag;

    private EditText userId; //用户名
    private EditText pwd; //密码

    private ImageView mitaTecLogin; //玩家三唐登录
    private ImageView mobileLogin; //手机号码登录
    private ImageView guestLogin; //游客登录
    private ImageView qqLogin; //QQ登录


    private TextView regTv; //立即注册
    private TextView findPwdTv; //找回密码

    private Button loginBtn; //登录按钮

    /**
     * Set in the constructor and read by every handler and listener, including those of dialogs
     * already dismissed.
     */
    private static Context mContext;

    /**
     * Shown when a login request starts and hidden again by the handler on success, failure or an
     * unlisted reply code.
     */
    private static ProgressBar progressBar;

    /**
     * Reassigned to whichever preference file is being written or read: access token, refresh
     * token, child play record or guest trial record. It carries no state between uses.
     */
    private static SharedPreferences mSharedPreferences;

    private static AlarmManager alarmManager;


    //三唐游戏账户登录回调接口
    private LoginListener mListener;

    //防沉迷提示
    private static String fcmString = "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！";

    private static String pi;

    /**
     * Keeps the listener that gets every successful login from this dialog and from the
     * companion-app path. With a null listener, requests still go out, but the session setup in
     * the success branches is skipped.
     */
    public LoginDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        // The layout is resolved by name through ResourceUtils and must be set before initView,
        // because every findViewById there reads it.
        setContentView(ResourceUtils.getLayoutId(context, "st_login_dialog"));
        // Not cancelable, so the back key is handled only by the onKeyDown override below.
        setCancelable(false);

        //设置dialog的窗口属性
        Window window = this.getWindow();
        // Wrap-content size and a transparent window background let the layout's own shape define
        // what is visible, instead of the theme's dialog frame.
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        //初始化控件
        initView();
    }


    //隐藏软件盘
    private void hideKeyboard() {
        // Only a focused view's window token can close the soft keyboard, so with no focus nothing
        // is done. HIDE_NOT_ALWAYS leaves a keyboard the user forced open.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //邮箱地址正则表达式
    private static final String EMAIL_PATTERN =
            "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    private Matcher matcher;

    //邮箱地址校验
    public boolean validateEmail(final String email) {

        // matches() needs the whole string to fit, so a trailing space fails. The Matcher field is
        // replaced on each call, and a null email throws.
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Bound to the main looper so that HttpUtils replies can touch views and show toasts. Replies
     * to the login, guest and behavior-report requests all arrive here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dispatches on ApiReturnCode values. Success carries a UserBean in obj, and failure
            // carries a message whose toString is shown.
            switch (msg.what) {
                case ApiReturnCode.MSG_LOGIN_SUCCESS: //登录成功
                    Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                    // Only some fields reach the game through OpenUserBean; the refresh token and
                    // card id, for example, are not copied.
                    UserBean userBean = (UserBean) msg.obj;
                    OpenUserBean data = new OpenUserBean();
                    data.setOpenId(userBean.getOpenId());
                    data.setAge(userBean.getAge());
                    data.setAvatar(userBean.getAvatar());
                    data.setUserName(userBean.getUserName());
                    data.setNickname(userBean.getNickname());
                    data.setSessionId(userBean.getSessionId());
                    data.setPi(userBean.getPi());
                    data.setToken(userBean.getAccessToken());

                    //保存token
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    // Each token goes into its own preference file under a key of the same name.
                    // commit writes synchronously before the listener runs.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("stAccessToken", userBean.getAccessToken());
                    editor.commit();

                    //保存刷新token
                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor refreshEditor = mSharedPreferences.edit();
                    refreshEditor.putString("stRefreshToken", userBean.getRefreshToken());
                    refreshEditor.commit();

                    // Setting the logged flag, storing tokens in MitaTecSDK, opening the web-game
                    // dialogs, showing the floating view and dismissing all happen only with a
                    // listener, which is told first.
                    if (mListener != null) {
                        mListener.onSuccess(data);
                        MitaTecSDK.setLogged(true);
                        MitaTecSDK.setAccessToken(userBean.getAccessToken());
                        MitaTecSDK.setRefreshToken(userBean.getRefreshToken());
                        MitaTecSDK.setStOpenid(userBean.getOpenId());
                        MitaTecSDK.setStUsername(userBean.getUserName());
                        MitaTecSDK.setUserData(userBean);

                        if (MitaTecSDK.getH5Game()) {
                            new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId()).show();
                        }

                        if (MitaTecSDK.getAppId().equals("APP_ID_PLACEHOLDER")) {
                            new CommonWebViewDialog(mContext, "https://www.game-portal.example/h/index.asp?miniClient=1").show();
                        }

                        //显示悬浮框
                        MitaTecSDK.showFloatingView();

                        dismiss();
                    }

                    // An empty card id means no real-name record, so a CertificationDialog opens
                    // and every age check is skipped for this login.
                    if (TextUtils.isEmpty(userBean.getCardId())) {
                        new CertificationDialog(mContext).show();
                    } else {
                        MitaTecSDK.setPi(userBean.getPi());

                        // An empty age skips the minor checks. The getLogged checks below pass
                        // only once this login, or an earlier one, has set the logged flag.
                        if (!TextUtils.isEmpty(userBean.getAge())) {
                            if (Integer.parseInt(userBean.getAge()) < 18) {
                                // During the time DateUtils reports as forbidden, a minor gets a
                                // type-1 MsgDialog at once, and no play record or alarm is
                                // created.
                                if (DateUtils.isForbidTime()) {
                                    if (MitaTecSDK.getLogged()) {
                                        //弹框提示防沉迷消息，强制重新登录
                                        new MsgDialog(mContext, "系统提示", fcmString, 1).show();
                                    }
                                } else {
                                    //记录未成年人游戏数据
                                    String childTimeRecord = MitaTecSDK.getStUsername() + "|" + (System.currentTimeMillis());
                                    // The record is the SDK user name and the login time in
                                    // milliseconds joined by a bar, such as the name, "|" and a
                                    // 13-digit time. Each minor login overwrites the previous
                                    // record.
                                    mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor childTimeEditor = mSharedPreferences.edit();
                                    childTimeEditor.putString("stChildTimeRecord", childTimeRecord);
                                    childTimeEditor.commit();

                                    //登录启动防沉迷服务
                                    Long triggerAtTime = System.currentTimeMillis();
                                    // The trigger starts at now. Level 0 also shows the forced
                                    // dialog and still schedules the alarm for now. Level 1 adds
                                    // 3*60*60*1000 = 10,800,000 ms, three hours, computed in int
                                    // without overflow. Any other level leaves the trigger at now.
                                    int fcmLevel = MitaTecSDK.getFcm();
                                    if (fcmLevel == 0) {
                                        if (MitaTecSDK.getLogged()) {
                                            //弹框提示防沉迷消息，强制重新登录
                                            new MsgDialog(mContext, "系统提示", fcmString, 1).show();
                                        }
                                    } else if (fcmLevel == 1) {
                                        triggerAtTime += 3 * 60 * 60 * 1000;
                                    }

                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction("MitaTecChildPlayTimeOut");

                                    // Shows a type-2 MsgDialog when the timeout broadcast arrives,
                                    // but only while the user is still marked logged in, so a
                                    // logout before the alarm suppresses it.
                                    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            if (MitaTecSDK.getLogged()) {
                                                //时间到后弹框提示防沉迷消息
                                                new MsgDialog(mContext, "系统提示", fcmString, 2).show();
                                            }
                                        }
                                    };
                                    //注册广播接收器
                                    MitaTecSDK.registerChildTimeOutReceiver(broadcastReceiver, intentFilter);
                                    alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                    //指定时间到发送广播
                                    Intent intent = new Intent("MitaTecChildPlayTimeOut");
                                    // Request code 0 and the same action give an equal
                                    // PendingIntent on every login, so set replaces any earlier
                                    // pending timeout instead of adding one. RTC_WAKEUP reads
                                    // triggerAtTime as wall-clock milliseconds.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                                }
                            }
                        }
                    }

                    //上报玩家数据
                    long sysTimeMillis = System.currentTimeMillis();
                    // The behavior report is sent after every login success, whether or not a
                    // listener is set and whatever the user's age.
                    Map<String, String> behaviorParams = new HashMap<>();
                    behaviorParams.put("appid", MitaTecSDK.getAppId());
                    behaviorParams.put("bt", "1"); //行为类型固定传1
                    behaviorParams.put("sid", "1"); //固定服务器Id
                    behaviorParams.put("openid", userBean.getOpenId());
                    // sessionid is the MD5 of the same millisecond reading used for ot, so both
                    // come from one clock value.
                    behaviorParams.put("sessionid", CommonUtils.md5(String.valueOf(sysTimeMillis)));
                    // Keeps the first ten digits of the millisecond time, which are whole seconds
                    // for a 13-digit value: 1234567890123 becomes "1234567890".
                    behaviorParams.put("ot", String.valueOf(sysTimeMillis).substring(0, 10));
                    // MD5 of appid, the literal "11" (the bt and sid values side by side),
                    // sessionid, openid, ot and app key, in that order. Changing a field or the
                    // order here requires changing this string too.
                    behaviorParams.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(sysTimeMillis)) + userBean.getOpenId() + String.valueOf(sysTimeMillis).substring(0, 10) + MitaTecSDK.getAppKey()));

                    //玩家数据上报
                    HttpUtils.post(behaviorParams, "https://www.game-portal.example/api/userbehavior.asp", handler);

                    break;
                // Failure only toasts and hides the spinner, and the dialog stays open for another
                // try.
                case ApiReturnCode.MSG_FAILURE: //请求失败
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    break;

                case ApiReturnCode.FCM_UPLOAD_SUCCESS: //防沉迷玩家数据上报成功
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家数据上报成功");
                    break;

                // Unlisted codes are logged and the spinner hidden, so it does not stay visible
                // after an unexpected reply.
                default:
                    Log.d("TANG_DEBUG_INFO", "系统码" + msg.what);
                    progressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    //初始化控件
    private void initView() {
        // Every id is looked up by resource name and must exist in the st_login_dialog layout
        // before the listeners below are attached.
        pwd = findViewById(ResourceUtils.getId(mContext, "st_pwd_et"));
        userId = findViewById(ResourceUtils.getId(mContext, "st_userId_et"));
        userIdDel = findViewById(ResourceUtils.getId(mContext, "st_delNameIv"));
        pwdDel = findViewById(ResourceUtils.getId(mContext, "st_delPwdIv"));
        showFlag = findViewById(ResourceUtils.getId(mContext, "st_displayFlag"));
        mitaTecLogin = findViewById(ResourceUtils.getId(mContext, "st_mitaTecIv"));
        mobileLogin = findViewById(ResourceUtils.getId(mContext, "st_mobileIv"));
        guestLogin = findViewById(ResourceUtils.getId(mContext, "st_guestIv"));
        qqLogin = findViewById(ResourceUtils.getId(mContext, "st_qqIv"));

        regTv = findViewById(ResourceUtils.getId(mContext, "st_register"));
        findPwdTv = findViewById(ResourceUtils.getId(mContext, "st_forgetPwd"));
        loginBtn = findViewById(ResourceUtils.getId(mContext, "st_login"));

        progressBar = findViewById(ResourceUtils.getId(mContext, "st_progressBar"));


        //监听用户名输入框的变化
        userId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible exactly when the field has at least one character,
                // and clearing the text hides it again through this watcher.
                if (userId.getText().length() > 0 && !userId.getText().equals("") && userId.getText() != null) {
                    userIdDel.setVisibility(View.VISIBLE);
                } else {
                    userIdDel.setVisibility(View.GONE);
                }
            }
        });

        //清除用户名
        userIdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId.setText("");
            }
        });

        //监听密码输入框的变化
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pwd.getText().length() > 0 && !pwd.getText().equals("") && pwd.getText() != null) {
                    pwdDel.setVisibility(View.VISIBLE);
                } else {
                    pwdDel.setVisibility(View.GONE);
                }
            }
        });

        //清除密码
        pwdDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd.setText("");
            }
        });

        //显示密码
        showFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps both the icon and the transformation. Changing
                // the transformation moves the cursor, so it is put back at the end afterwards.
                isSelect = !isSelect;
                if (isSelect) {
                    //切换眼睛图标
                    showFlag.setImageResource(ResourceUtils.getDrawableId(mContext, "st_pwd_display"));
                    //密码输入框显示文字
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showFlag.setImageResource(ResourceUtils.getDrawableId(mContext, "st_pwd_hide"));
                    //密码输入框文字加密
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                //将光标重新标定到最后
                pwd.setSelection(pwd.getText().length());

            }
        });

        //登录
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before being checked and sent. The toasts state limits
                // of 6-16 and 6-15 characters, but FormVerifyUtils decides the actual rules.
                if (!FormVerifyUtils.checkUserName(userId.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-16位用户名", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkPassword(pwd.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入6-15位密码", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    progressBar.setVisibility(View.VISIBLE);
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", userId.getText().toString().trim());
                    params.put("pwd", pwd.getText().toString().trim());
                    params.put("appid", MitaTecSDK.getAppId());

                    // The trimmed name, password and app id go to the login action, and the reply
                    // reaches handler as a success or failure message that also hides the spinner.
                    HttpUtils.post(params, "https://www.game-portal.example/sysdk/account.asp?action=login", handler);
                }

            }
        });


        //注册
        regTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // This dialog closes before the next one opens, and the same listener is passed on
                // so that a login finished there reaches the same caller.
                LoginDialog.this.dismiss();
                new RegisterDialog(mContext, mListener).show();
            }
        });

        //忘记密码
        findPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                LoginDialog.this.dismiss();
                new ForgetPwdDialog(mContext, mListener).show();

            }
        });

        //玩家三唐登录、判断是否安装三唐手游宝
        mitaTecLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // If the companion app is installed, its content provider is queried for shared
                // login data. Otherwise a toast is shown, and after 2000 ms a web dialog opens the
                // download page.
                if (CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
                    ContentResolver contentResolver = mContext.getContentResolver();
                    Uri uri = Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info");
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);

                    String sybData = null;

                    if (cursor != null) {
                        // Every row is read but only the last row's sybData is kept. With no rows
                        // it stays null, which counts as empty below.
                        while (cursor.moveToNext()) {
                            sybData = cursor.getString(cursor.getColumnIndex("sybData"));
                        }

                        cursor.close();
                        // Empty data means the companion app holds no login, so it is launched for
                        // the user to sign in there. Without a launch intent, the download-page
                        // path is used.
                        if (TextUtils.isEmpty(sybData)) {
                            // SybData为空，则启动手游宝 App
                            PackageManager packageManager = mContext.getPackageManager();
                            Intent launchIntent = packageManager.getLaunchIntentForPackage("com.mivovia.syb");
                            if (launchIntent != null) {
                                mContext.startActivity(launchIntent);
                            } else {
                                Toast.makeText(mContext, "您尚未安装三唐手游宝,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                                // new Handler() binds to the current thread's looper, which is the
                                // main thread inside a click listener.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommonWebViewDialog(mContext, "https://m.game-portal.example/a/html/426841.html").show();
                                    }
                                }, 2000);
                            }
                        } else {
                            // SybData不为空，则处理其中的数据
                            saveSybAccountInfo(sybData);
                        }
                    } else {
                        // A null cursor means the provider query returned nothing usable, so the
                        // companion's main activity is started explicitly with an origin extra.
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName("com.mivovia.syb", "com.mivovia.syb.MainActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("origin", "stanggames");
                        mContext.startActivity(intent);
                    }

                } else {
                    Toast.makeText(mContext, "您尚未安装三唐手游宝,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new CommonWebViewDialog(mContext, "https://m.game-portal.example/a/html/426841.html").show();
                        }
                    }, 2000);

                }
            }
        });

        //手机号快捷登录，打开对应登录页面
        mobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new dialog is registered with MitaTecSDK before it is shown, and it receives
                // the same listener.
                LoginDialog.this.dismiss();
                hideKeyboard();
                MobileLoginDialog mobileLoginDialog = new MobileLoginDialog(mContext, mListener);
                MitaTecSDK.setMobileLoginDialog(mobileLoginDialog);
                mobileLoginDialog.show();
            }
        });

        //游客登录
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未记录过试玩时间才允许游客体验
                mSharedPreferences = mContext.getSharedPreferences("stTryTimeRecord", Context.MODE_PRIVATE);
                // A stored 0, which is also the default when the key is absent, means no trial was
                // recorded. This class only reads the key.
                long lastTime = mSharedPreferences.getLong("stTryTimeRecord", 0);

                // The guest request sends the device UdID and app id, and its reply goes to
                // handler like a normal login, even though this dialog is already dismissed. The
                // notice opens without waiting for that reply.
                if (lastTime == 0) {
                    LoginDialog.this.dismiss();
                    hideKeyboard();

                    Map<String, String> params = new HashMap<>();
                    params.put("UdID", MitaTecSDK.getUdID());
                    params.put("gId", MitaTecSDK.getAppId());

                    HttpUtils.post(params, "https://www.game-portal.example/sysdk/account.asp?action=try", handler);

                    MsgDialog dialog = new MsgDialog(mContext, "防沉迷提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业可以对其游戏服务设置<font color=red>不超过1小时的游客体验模式</font>。在游客体验模式下，用户无须实名注册，<font color=blue>不能充值和付费消费</font>。对使用同一硬件设备的用户，网络游戏企业在15天内不得重复提供游客体验模式。", 0);
                    dialog.show();

                } else {
                    // Any nonzero recorded time blocks a new trial, and the login dialog stays
                    // open.
                    MsgDialog dialog = new MsgDialog(mContext, "防沉迷提示", "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！", 0);
                    dialog.show();
                }

            }
        });


        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录成功后关闭登录框，QQ页关闭时仍回到登录框
                TrdLoginDialog trdLoginDialog = new TrdLoginDialog(mContext, "https://www.game-portal.example/redirectToExtLogin.asp?extlogin_type=QQ&redirect_uri=syclient", mListener == null ? null : new LoginListener() {
                    @Override
                    public void onSuccess(OpenUserBean userBean) {
                        LoginDialog.this.dismiss();
                        mListener.onSuccess(userBean);
                    }
                });
                trdLoginDialog.show();
            }
        });


    }

    //三唐手游宝登录校验
    private void saveSybAccountInfo(String sybData) {
        // Parses JSON from the companion app and repeats the MSG_LOGIN_SUCCESS steps, building the
        // UserBean itself instead of receiving one from HttpUtils.
        Log.i("TANG", "saveSybAccountInfo");
        // 解析JSON数据
        JSONObject accountJson = null;

        try {
            // getString throws JSONException on a missing key and jumps to the failure toast,
            // while optString fields default to an empty string. Steps already done stay done: a
            // missing refreshToken throws after the access token has been committed.
            accountJson = new JSONObject(sybData);

            // 获取各字段值
            String uid = accountJson.getString("uid");
            String idCard = accountJson.getString("id_card");

            //适龄问题
            String age = "0";
            String pi = "";
            // Age comes from the card number through CommonUtils. Without a card it stays "0",
            // which never reaches the minor checks, because an empty card leads to
            // CertificationDialog.
            if (!TextUtils.isEmpty(idCard)) {
                age = String.valueOf(CommonUtils.getAgeFromIdCard(idCard));
            }

            String finalAge = age;

            OpenUserBean data = new OpenUserBean();
            data.setOpenId(accountJson.getString("uid"));
            data.setAvatar(accountJson.getString("avatar"));
            data.setUserName(accountJson.getString("username"));
            data.setNickname(accountJson.getString("nickname"));
            data.setSessionId(accountJson.getString("st_sessionid"));
            data.setToken(accountJson.getString("accessToken"));
            data.setAge(finalAge);

            // pi is empty on this path for the listener data, the UserBean and MitaTecSDK.setPi
            // alike.
            data.setPi("");

            //保存token
            mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("stAccessToken", accountJson.getString("accessToken"));
            editor.commit();

            //保存刷新token
            mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor refreshEditor = mSharedPreferences.edit();
            refreshEditor.putString("stRefreshToken", accountJson.getString("refreshToken"));
            refreshEditor.commit();

            // As in the handler, all session setup needs a listener. Here dismiss runs before
            // showFloatingView.
            if (mListener != null) {
                mListener.onSuccess(data);
                MitaTecSDK.setLogged(true);
                MitaTecSDK.setAccessToken(accountJson.getString("accessToken"));
                MitaTecSDK.setRefreshToken(accountJson.getString("refreshToken"));
                MitaTecSDK.setStOpenid(accountJson.getString("uid"));
                MitaTecSDK.setStUsername(accountJson.getString("username"));

                UserBean userBean = new UserBean();
                userBean.setOpenId(accountJson.getString("uid"));
                userBean.setUserName(accountJson.getString("username"));
                userBean.setNickname(accountJson.getString("nickname"));
                userBean.setAvatar(accountJson.getString("avatar"));
                userBean.setMobile(accountJson.optString("phone"));
                userBean.setSessionId(accountJson.getString("st_sessionid"));
                userBean.setAccessToken(accountJson.getString("accessToken"));
                userBean.setRefreshToken(accountJson.getString("refreshToken"));
                userBean.setRealName(accountJson.optString("realname"));
                userBean.setCardId(accountJson.getString("id_card"));
                userBean.setXhFather(accountJson.optString("xh_father"));
                userBean.setMyKeFuId(accountJson.optString("myKefuId"));
                userBean.setAge(finalAge);

                userBean.setPi(pi);

                MitaTecSDK.setUserData(userBean);

                if (MitaTecSDK.getH5Game()) {
                    new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId()).show();
                }

                if (MitaTecSDK.getAppId().equals("APP_ID_PLACEHOLDER")) {
                    new CommonWebViewDialog(mContext, "https://www.game-portal.example/h/index.asp?miniClient=1").show();
                }

                //关闭登录框并显示悬浮框
                dismiss();
                MitaTecSDK.showFloatingView();
            }

            if (TextUtils.isEmpty(accountJson.getString("id_card"))) {
                new CertificationDialog(mContext).show();
            } else {
                pi = "";
                MitaTecSDK.setPi(pi);


                // From here the minor handling matches the handler branch: a forbidden-time
                // dialog, or a play record plus an alarm at now or three hours later, depending on
                // the fcm level.
                if (!TextUtils.isEmpty(age)) {
                    if (Integer.parseInt(age) < 18) {
                        if (DateUtils.isForbidTime()) {
                            if (MitaTecSDK.getLogged()) {
                                //弹框提示防沉迷消息，强制重新登录
                                new MsgDialog(mContext, "系统提示", fcmString, 1).show();
                            }
                        } else {
                            //记录未成年人游戏数据
                            String childTimeRecord = MitaTecSDK.getStUsername() + "|" + (System.currentTimeMillis());
                            mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                            SharedPreferences.Editor childTimeEditor = mSharedPreferences.edit();
                            childTimeEditor.putString("stChildTimeRecord", childTimeRecord);
                            childTimeEditor.commit();

                            //登录启动防沉迷服务
                            Long triggerAtTime = System.currentTimeMillis();
                            int fcmLevel = MitaTecSDK.getFcm();
                            if (fcmLevel == 0) {
                                if (MitaTecSDK.getLogged()) {
                                    //弹框提示防沉迷消息，强制重新登录
                                    new MsgDialog(mContext, "系统提示", fcmString, 1).show();
                                }
                            } else if (fcmLevel == 1) {
                                triggerAtTime += 3 * 60 * 60 * 1000;
                            }

                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("MitaTecChildPlayTimeOut");

                            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (MitaTecSDK.getLogged()) {
                                        //时间到后弹框提示防沉迷消息
                                        new MsgDialog(mContext, "系统提示", fcmString, 2).show();
                                    }
                                }
                            };
                            //注册广播接收器
                            MitaTecSDK.registerChildTimeOutReceiver(broadcastReceiver, intentFilter);
                            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                            //指定时间到发送广播
                            Intent intent = new Intent("MitaTecChildPlayTimeOut");
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                        }
                    }
                }
            }

            //上报玩家数据
            long sysTimeMillis = System.currentTimeMillis();
            Map<String, String> behaviorParams = new HashMap<>();
            behaviorParams.put("appid", MitaTecSDK.getAppId());
            behaviorParams.put("bt", "1"); //行为类型固定传1
            behaviorParams.put("sid", "1"); //固定服务器Id
            behaviorParams.put("openid", uid);
            behaviorParams.put("sessionid", CommonUtils.md5(String.valueOf(sysTimeMillis)));
            behaviorParams.put("ot", String.valueOf(sysTimeMillis).substring(0, 10));
            // Same signature layout as the handler's report, with the JSON uid as openid.
            behaviorParams.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(sysTimeMillis)) + uid + String.valueOf(sysTimeMillis).substring(0, 10) + MitaTecSDK.getAppKey()));

            //玩家数据上报
            HttpUtils.post(behaviorParams, "https://www.game-portal.example/api/userbehavior.asp", handler);

        } catch (JSONException e) {
            // Only JSONException is caught. A malformed string or missing required key ends here
            // with this toast, and the dialog stays open.
            e.printStackTrace();
            Toast.makeText(mContext, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    //按下关闭键弹出退出提醒
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press opens ExitAppDialog with the SDK's exit listener. Returning without calling
        // super keeps the default dialog key handling from running for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener()).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
