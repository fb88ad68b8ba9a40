/*
 * Shows the phone-and-SMS-code login dialog and turns a successful login into a logged-in session.
 * The login can come from the server or from the box app's content provider. Clicks and text
 * watchers start HTTP posts through HttpUtils with the handler as target. The handler's message
 * codes drive the UI: success, failure, the resend countdown and the SMS error. On success the
 * tokens go to shared preferences and to the SDK's static state, the listener is told, and minors
 * get a timed alarm whose broadcast shows a stop dialog. Other controls swap this dialog for the
 * register, password-reset or account login dialogs, or start guest play when no try time is
 * stored.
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
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginDialog extends Dialog {
    /**
     * Static, so every instance shares the last AlarmManager fetched. Both minor-login paths set
     * it just before scheduling the timeout alarm.
     */
    private static AlarmManager alarmManager;
    /**
     * Static and reassigned to whichever preferences file is being touched (token files, child
     * record, guest record) just before each use, so it carries no meaning from one call to the
     * next.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Body of the guest-mode notice shown by the guest button; it carries HTML font tags for its
     * colored parts.
     */
    private static String fcmString = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏企业可以对其游戏服务设置<font color=red>不超过1小时的游客体验模式</font>。在游客体验模式下，用户无须实名注册，<font color=blue>不能充值和付费消费</font>。对使用同一硬件设备的用户，网络游戏企业在<font color=red>15天内不得重复提供游客体验模式。</font>";
    /**
     * Seconds left on the resend countdown. Each tick decrements it before posting, so the button
     * shows 59 down to 1. The tick that reaches 0 sends the end message, which re-enables the
     * button and resets this to 60.
     */
    private int countTime = 60;
    /**
     * Set by exited(). Once true, a pending countdown tick returns without posting the next one,
     * so the countdown stops when the user leaves for another screen.
     */
    private boolean isExit = false;
    /**
     * Set while a login request waits for its reply, so that the code watcher and the login button
     * send it once.
     */
    private boolean isLoggingIn = false;
    private EditText  phoneNumber, code;
    private Button sendCodeBtn, loginBtn;
    private ImageView guest, mitaTecAccount, mitaTecSyb, delPhone;
    private ProgressBar progressBar;
    private LoginListener mListener;
    private TextView regTv, findPwdTv;
    private Context mContext;


    //处理网络请求结果和验证码倒计时
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //登录成功
                case ApiReturnCode.MSG_LOGIN_SUCCESS:
                    Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                    // msg.obj must be a UserBean here. Its fields are copied into the OpenUserBean
                    // given to the listener, with the access token passed through setToken.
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

                    // Each token gets its own preferences file under a key of the same name.
                    // commit writes synchronously, so both are stored before the listener runs.
                    mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("stAccessToken", userBean.getAccessToken());
                    editor.commit();

                    mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = mSharedPreferences.edit();
                    editor2.putString("stRefreshToken", userBean.getRefreshToken());
                    editor2.commit();

                    // The SDK state updates, game dialogs, floating view and dismiss all run only
                    // when a listener was given. With no listener the dialog stays open, but the
                    // tokens are still saved and the checks below still run. The listener is told
                    // before the logged flag and tokens are set in the SDK.
                    if (mListener != null) {
                        mListener.onSuccess(openUserBean);
                        MitaTecSDK.setLogged(true);
                        MitaTecSDK.setAccessToken(userBean.getAccessToken());
                        MitaTecSDK.setRefreshToken(userBean.getRefreshToken());
                        MitaTecSDK.setStOpenid(userBean.getOpenId());
                        MitaTecSDK.setStUsername(userBean.getUserName());
                        MitaTecSDK.setUserData(userBean);

                        if (MitaTecSDK.getH5Game()) {
                            new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId()).show();
                        }

                        // When the app id equals this literal, a fixed web page also opens in a
                        // CommonWebViewDialog.
                        if (MitaTecSDK.getAppId().equals("YOUR_APP_ID")) {
                            new CommonWebViewDialog(mContext, "https://www.gamevendor.example/h/index.asp?miniClient=1").show();
                        }

                        MitaTecSDK.showFloatingView();

                        dismiss();
                    }

                    // An empty pi sends the user to the certification dialog and skips every age
                    // check below.
                    if (TextUtils.isEmpty(userBean.getPi())) {
                        new CertificationDialog(mContext).show();
                    }else {
                        // An empty age, or an age of 18 or more, ends the checks here. A minor
                        // inside the forbidden time gets the stop dialog at once. Outside it, the
                        // play start is recorded and a timeout alarm is scheduled.
                        MitaTecSDK.setPi(userBean.getPi());
                        //防沉迷
                        if (TextUtils.isEmpty(userBean.getAge()) || Integer.parseInt(userBean.getAge()) >= 18) {
                            //成年用户

                        }else {
                            //未成年用户
                            if (DateUtils.isForbidTime()) {
                                if (MitaTecSDK.getLogged()) {
                                    new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1).show();
                                }
                            } else {
                                // The record has the form username|millis; for example, user abc
                                // at 1234567890123 ms stores abc|1234567890123. Each minor login
                                // overwrites the previous record.
                                String stChildTimeRecord = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();
                                mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor3 = mSharedPreferences.edit();
                                editor3.putString("stChildTimeRecord", stChildTimeRecord);
                                editor3.commit();


                                // The alarm time starts at now. With fcm 1 it moves 3 hours ahead
                                // (3*60*60*1000 = 10,800,000 ms). With fcm 0 the stop dialog is
                                // shown at once and the time stays at now, so the alarm fires
                                // right away. Any other value also leaves it at now.
                                Long childPlayTime = System.currentTimeMillis();
                                int fcm = MitaTecSDK.getFcm();
                                if (fcm == 0) {
                                    if (MitaTecSDK.getLogged()) {
                                        new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1).show();
                                    }
                                }else if (fcm == 1) {
                                    childPlayTime += 3 * 60 * 60 * 1000;
                                }

                                //开启防沉迷
                                IntentFilter intentFilter = new IntentFilter();
                                intentFilter.addAction("MitaTecChildPlayTimeOut");
                                // The receiver is created per login and handed to the SDK for
                                // registration. It shows the stop dialog only while the SDK still
                                // reports logged in, so a logout before the alarm fires leaves it
                                // silent.
                                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(final Context context, Intent intent) {
                                        if (MitaTecSDK.getLogged()) {
                                            new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 2).show();
                                        }
                                    }
                                };
                                //注册
                                MitaTecSDK.registerChildTimeOutReceiver(broadcastReceiver, intentFilter);
                                alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                Intent broadcastIntent = new Intent("MitaTecChildPlayTimeOut");
                                // The same context, request code 0 and action yield an equal
                                // PendingIntent each time. AlarmManager.set therefore replaces any
                                // earlier alarm for it rather than adding a second one.
                                // FLAG_IMMUTABLE is required for PendingIntents on newer Android
                                // versions.
                                PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
                                // RTC_WAKEUP reads the time as wall-clock millis and wakes the
                                // device; on newer Android versions set may deliver the alarm a
                                // little late.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, childPlayTime, sender);
                            }
                        }
                    }



                    //用户行为上报
                    long timestamp = System.currentTimeMillis();
                    // Behavior report, sent after each successful login. For a timestamp of
                    // 1234567890123 ms, ot is its first ten digits, 1234567890, the value in
                    // seconds. sessionid is the md5 of the full string. sign is the md5 of appid +
                    // 11 + that sessionid + openid + ot + app key, where 11 is bt followed by sid.
                    Map<String, String> bhparams = new HashMap<>();
                    bhparams.put("appid", MitaTecSDK.getAppId());
                    bhparams.put("bt", "1");
                    bhparams.put("sid", "1");
                    bhparams.put("openid", userBean.getOpenId());
                    bhparams.put("sessionid", CommonUtils.md5(String.valueOf(timestamp)));
                    bhparams.put("ot", String.valueOf(timestamp).substring(0, 10));
                    bhparams.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(timestamp)) + userBean.getOpenId() + String.valueOf(timestamp).substring(0, 10) + MitaTecSDK.getAppKey()));
                    HttpUtils.post(bhparams, "https://www.gamevendor.example/api/userbehavior.asp", handler);
                    break;
                //登录失败
                case ApiReturnCode.MSG_FAILURE:
                    // Shows the server's message text, hides the spinner and clears isLoggingIn,
                    // so the next code edit or button press can send a login again.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    isLoggingIn = false;
                    break;
                //验证码倒计时进行中
                case ApiReturnCode.MSG_COUNTER_START:
                    // Sent once per countdown tick. The button stays disabled and shows the
                    // seconds left.
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setText("已发送("+String.valueOf(countTime)+")");
                    break;
                //用户行为上报成功
                case ApiReturnCode.FCM_UPLOAD_SUCCESS:
                    Log.d("TANG_DEBUG_INFO", "防沉迷玩家下线数据上报成功");
                    break;
                //发送短信失败
                case ApiReturnCode.MSG_COUNTER_ERROR:
                    Toast.makeText(mContext, "发送短信接口出错", Toast.LENGTH_LONG).show();
                    break;
                //验证码倒计时结束
                case ApiReturnCode.MSG_COUNTER_END:
                    // Final tick: re-enables the button for a new request and resets countTime, so
                    // the next press counts down from 60 again.
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText("重新发送");
                    countTime = 60;
                    break;
                default:
                    // Any other code only hides the spinner and is logged.
                    progressBar.setVisibility(View.GONE);
                    Log.d("TANG_DEBUG_INFO", "系统码"+msg.what);
                    break;
            }
        }
    };

    /**
     * Uses a light no-action-bar theme, a layout looked up by name, a transparent background and
     * wrap-content size, then wires the views. The dialog is not cancelable, so back does not
     * close it; onKeyDown shows the exit dialog instead.
     */
    public MobileLoginDialog(Context context, LoginListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(context, "st_mobile_login_dialog"));
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(layoutParams.width, layoutParams.height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    /**
     * Finds the views by resource name and attaches every listener. It must run after
     * setContentView, or findViewById returns null.
     */
    private void initView() {
        phoneNumber = findViewById(ResourceUtils.getId(mContext, "st_login_phone_et"));
        code = findViewById(ResourceUtils.getId(mContext, "st_phoneLogin_code_et"));
        sendCodeBtn = findViewById(ResourceUtils.getId(mContext, "st_phone_login_SendCode"));
        loginBtn = findViewById(ResourceUtils.getId(mContext, "st_phoneLogin"));
        guest = findViewById(ResourceUtils.getId(mContext, "st_guestIv"));
        mitaTecAccount = findViewById(ResourceUtils.getId(mContext, "st_mitaTecAccountIv"));
        mitaTecSyb = findViewById(ResourceUtils.getId(mContext, "st_mitaTecSybIv"));
        delPhone = findViewById(ResourceUtils.getId(mContext, "st_delPhoneIv"));
        progressBar = findViewById(ResourceUtils.getId(mContext, "st_mobile_login_progressBar"));

        regTv = findViewById(ResourceUtils.getId(mContext, "st_mobile_register"));
        findPwdTv = findViewById(ResourceUtils.getId(mContext, "st_mobile_forgetPwd"));

        // Register and forgot-password both hide the keyboard before dismiss, while this window
        // still holds focus, then open the next dialog with the same listener.
        regTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
                RegisterDialog registerDialog = new RegisterDialog(mContext, mListener);
                registerDialog.show();
            }
        });


        findPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
                ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog(mContext, mListener);
                forgetPwdDialog.show();
            }
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the phone field holds at least one character.
                if (phoneNumber.getText().length() > 0 && !phoneNumber.getText().equals("") && phoneNumber.getText() != null) {
                    delPhone.setVisibility(View.VISIBLE);
                }else {
                    delPhone.setVisibility(View.GONE);
                }
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login starts by itself as soon as both the phone number and the code pass
                // validation after a code edit. The login button path also calls goLogin, which
                // does not send again while a login waits for its reply.
                if (FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim()) && FormVerifyUtils.checkCode(code.getText().toString().trim())) {
                    goLogin();
                }
            }
        });

        delPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber.setText("");
            }
        });

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated before any countdown or request starts; an invalid
                // number only shows a toast.
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // Countdown: the first tick runs on this new thread, and each later tick is
                    // posted to the main-looper handler one second after the previous one. It
                    // stops once countTime reaches 0 or isExit is set. The SMS request is sent
                    // right after the countdown starts, without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isExit) {
                                countTime--;
                                if (countTime <= 0) {
                                    handler.sendEmptyMessage(ApiReturnCode.MSG_COUNTER_END);
                                }else {
                                    handler.sendEmptyMessage(ApiReturnCode.MSG_COUNTER_START);
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }
                    }).start();

                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber.getText().toString().trim());
                    // Posts the trimmed number, with the handler as the target for the reply.
                    HttpUtils.post(params, "https://www.gamevendor.example/sysdk/send_reg_msg.asp", handler);
                }
            }
        });

        // Switches to the account login dialog; exited stops the countdown and hides the keyboard.
        mitaTecAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exited();
                LoginDialog loginDialog = new LoginDialog(mContext, mListener);
                loginDialog.show();
            }
        });

        // Box-app login. When the box app is not installed, a toast appears and a download page
        // opens in a web-view dialog two seconds later.
        mitaTecSyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exited();

                if (!CommonUtils.checkAppInstalled(mContext, "com.mivovia.syb")) {
                    Toast.makeText(mContext, "您尚未安装游戏盒子,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                    // new Handler() binds to the calling thread's looper. This click runs on the
                    // UI thread, so the delayed page opens there.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new CommonWebViewDialog(mContext, "https://m.gamevendor.example/a/html/426841.html").show();
                        }
                    }, 2000);
                }else {
                    //访问ContentProvider
                    ContentResolver contentResolver = mContext.getContentResolver();
                    Uri uri = Uri.parse("content://com.mivovia.loginplugin.login_info_provider/login_info");
                    Cursor cursor = null;
                    // The provider is queried only when the package serving that authority is
                    // signed with the same key as com.mivovia.syb. Otherwise the cursor stays null
                    // and the box app is launched instead.
                    if (isSybProvider(mContext.getPackageManager(), uri.getAuthority())) {
                        cursor = contentResolver.query(uri,null,null,null,null);
                    }

                    String sybData = null;
                    if (cursor != null) {
                        // With several rows, only the last row's sybData is kept; zero rows leave
                        // it null.
                        while (cursor.moveToNext()) {
                            sybData = cursor.getString(cursor.getColumnIndex("sybData"));
                        }
                        cursor.close();

                        // Empty data means the box app holds no login, so it is started through
                        // its launcher intent. If it has no launcher intent, the download page is
                        // shown as above.
                        if (TextUtils.isEmpty(sybData)) {
                            PackageManager packageManager = mContext.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage("com.mivovia.syb");
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }else {
                                Toast.makeText(mContext, "您尚未安装游戏盒子,即将跳转至下载页面!", Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        new CommonWebViewDialog(mContext, "https://m.gamevendor.example/a/html/426841.html").show();
                                    }
                                }, 2000);
                            }
                        }else {
                            saveSybAccountInfo(sybData);
                        }
                    } else {
                        // The provider is unusable here, so the box app's main activity is started
                        // directly with an origin extra and no login happens in this dialog.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.mivovia.syb", "com.mivovia.syb.MainActivity"));
                        intent.putExtra("origin", "stanggames");
                        mContext.startActivity(intent);
                    }
                }
            }
        });


        // Validates both fields and shows a toast for the first one that fails. Otherwise it hides
        // the keyboard, shows the spinner and calls goLogin, which returns at once if a login is
        // already waiting.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormVerifyUtils.checkMobile(phoneNumber.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (!FormVerifyUtils.checkCode(code.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays open until the login succeeds, so the countdown goes on.
                    hideKeyboard();
                        progressBar.setVisibility(View.VISIBLE);
                        goLogin();
                }
            }
        });


        // Guest play is allowed only when the stored try time is 0 or absent; this class only
        // reads that value. When allowed, the dialog closes, the countdown stops, the guest notice
        // is shown and a try request with the device id and app id is posted.
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharedPreferences = mContext.getSharedPreferences("stTryTimeRecord", Context.MODE_PRIVATE);
                long stTryTimeRecord = mSharedPreferences.getLong("stTryTimeRecord", 0);
                if (stTryTimeRecord == 0) {
                    //可以试玩
                    dismiss();
                    exited();
                    MsgDialog msgDialog = new MsgDialog(mContext, "防沉迷提示", fcmString, 0);
                    msgDialog.show();

                    Map<String, String> params = new HashMap<>();
                    params.put("UdID", CommonUtils.getUdID(mContext));
                    params.put("gId", MitaTecSDK.getAppId());
                    HttpUtils.post(params, "https://www.gamevendor.example/sysdk/account.asp?action=try", handler);
                }else {
                    //根据国家相关法规不能再次提供试玩服务
                    new MsgDialog(mContext, "防沉迷提示", "您的试玩时间已经结束，根据国家相关法规不能再次提供试玩服务！", 0).show();
                }
            }
        });
    }


    /**
     * Sends the trimmed phone number, code and appid, unless a login already waits for its reply.
     * The reply comes back to the handler as the success or failure message.
     */
    public void goLogin() {
        // The flag is set before the post and cleared only by the failure case, so after a success
        // later edits send nothing.
        if (isLoggingIn) {
            return;
        }
        isLoggingIn = true;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber.getText().toString().trim());
        params.put("code", code.getText().toString().trim());
        params.put("appid", MitaTecSDK.getAppId());
        HttpUtils.post(params, "https://www.gamevendor.example/sysdk/account.asp?action=phoneLogin", handler);
    }

    /**
     * Called before leaving for another screen. isExit is never cleared in this class, so
     * countdown ticks on this instance stay stopped from then on.
     */
    public void exited() {
        isExit = true;
        hideKeyboard();
    }

    /**
     * True only if some app serves this authority and its signature matches com.mivovia.syb. A
     * missing provider gives false.
     */
    private boolean isSybProvider(PackageManager packageManager, String authority) {
        // resolveContentProvider returns null when no installed app serves the authority.
        // checkSignatures compares the provider's package with the box app's package, and only
        // SIGNATURE_MATCH passes.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
        return providerInfo != null
                && packageManager.checkSignatures(providerInfo.packageName, "com.mivovia.syb") == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Needs a focused view in this dialog's window; with none, the keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Logs in from the box app's JSON. The account fields are read with getString, so a missing one
     * throws JSONException and the whole login, including the token saves, is skipped with a toast;
     * phone, realname, xh_father and myKefuId may be missing.
     */
    private void saveSybAccountInfo(String sybData) {
        try {
            JSONObject json = new JSONObject(sybData);

            String userId = json.getString("uid");
            String idCard = json.getString("id_card");

            // Age defaults to 0 when id_card is empty. An empty id_card goes to the certification
            // dialog below, so that default never reaches the age check.
            String age = "0";
            if (!TextUtils.isEmpty(idCard)) {
                age = String.valueOf(CommonUtils.getAgeFromIdCard(idCard));
            }


            OpenUserBean openUserBean = new OpenUserBean();
            openUserBean.setOpenId(json.getString("uid"));
            openUserBean.setAvatar(json.getString("avatar"));
            openUserBean.setUserName(json.getString("username"));
            openUserBean.setNickname(json.getString("nickname"));
            openUserBean.setSessionId(json.getString("st_sessionid"));
            openUserBean.setToken(json.getString("accessToken"));
            openUserBean.setAge(age);
            // pi is always empty on this path, so the age checks below are gated on id_card rather
            // than on pi.
            openUserBean.setPi("");

            mSharedPreferences = mContext.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("stAccessToken", json.getString("accessToken"));
            editor.commit();

            mSharedPreferences = mContext.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = mSharedPreferences.edit();
            editor2.putString("stRefreshToken", json.getString("refreshToken"));
            editor2.commit();

            // The same listener-gated steps as the handler's success case, except that dismiss
            // runs before the floating view is shown. The UserBean is rebuilt from the JSON so the
            // SDK holds the same fields as after a server login.
            if (mListener != null) {
                mListener.onSuccess(openUserBean);
                MitaTecSDK.setLogged(true);
                MitaTecSDK.setAccessToken(json.getString("accessToken"));
                MitaTecSDK.setRefreshToken(json.getString("refreshToken"));
                MitaTecSDK.setStOpenid(json.getString("uid"));
                MitaTecSDK.setStUsername(json.getString("username"));
                UserBean userBean = new UserBean();
                userBean.setOpenId(json.getString("uid"));
                userBean.setUserName(json.getString("username"));
                userBean.setNickname(json.getString("nickname"));
                userBean.setAvatar(json.getString("avatar"));
                userBean.setMobile(json.optString("phone"));
                userBean.setSessionId(json.getString("st_sessionid"));
                userBean.setAccessToken(json.getString("accessToken"));
                userBean.setRefreshToken(json.getString("refreshToken"));
                userBean.setRealName(json.optString("realname"));
                userBean.setCardId(json.getString("id_card"));
                userBean.setXhFather(json.optString("xh_father"));
                userBean.setMyKeFuId(json.optString("myKefuId"));
                userBean.setAge(age);
                userBean.setPi("");
                MitaTecSDK.setUserData(userBean);

                if (MitaTecSDK.getH5Game()) {
                    new H5GameWebViewDialog(mContext, MitaTecSDK.getAppId()).show();
                }

                if (MitaTecSDK.getAppId().equals("YOUR_APP_ID")) {
                    new CommonWebViewDialog(mContext, "https://www.gamevendor.example/h/index.asp?miniClient=1").show();
                }

                dismiss();
                MitaTecSDK.showFloatingView();
            }

            if (TextUtils.isEmpty(idCard)) {
                new CertificationDialog(mContext).show();
            }else {
                // Stores an empty pi, then applies the same minor checks as the success case: play
                // record, alarm time, receiver and RTC_WAKEUP alarm.
                MitaTecSDK.setPi("");

                //防沉迷
                if (TextUtils.isEmpty(age) || Integer.parseInt(age) >= 18) {
                    //成年用户

                }else {
                    //未成年用户
                    if (DateUtils.isForbidTime()) {
                        if (MitaTecSDK.getLogged()) {
                            new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1).show();
                        }
                    } else {
                        String stChildTimeRecord = MitaTecSDK.getStUsername() + "|" + System.currentTimeMillis();
                        mSharedPreferences = mContext.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = mSharedPreferences.edit();
                        editor3.putString("stChildTimeRecord", stChildTimeRecord);
                        editor3.commit();


                        // The same alarm time rule: now, plus 10,800,000 ms when fcm is 1.
                        Long childPlayTime = System.currentTimeMillis();
                        int fcm = MitaTecSDK.getFcm();
                        if (fcm == 0) {
                            if (MitaTecSDK.getLogged()) {
                                new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 1).show();
                            }
                        }else if (fcm == 1) {
                            childPlayTime += 3 * 60 * 60 * 1000;
                        }

                        //开启防沉迷
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("MitaTecChildPlayTimeOut");
                        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(final Context context, Intent intent) {
                                if (MitaTecSDK.getLogged()) {
                                    new MsgDialog(mContext,"系统提示", "向未成年人提供网络游戏服务的时间仅可在周五、周六、周日和法定家假日每日20时至21时向未成年人提供1小时服务.请下线！", 2).show();
                                }
                            }
                        };
                        //注册
                        MitaTecSDK.registerChildTimeOutReceiver(broadcastReceiver, intentFilter);
                        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        Intent broadcastIntent = new Intent("MitaTecChildPlayTimeOut");
                        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, childPlayTime, sender);
                    }
                }
            }


            //用户行为上报
            long timestamp = System.currentTimeMillis();
            // The same behavior report and signing as the success case, using the uid read at the
            // top.
            Map<String, String> bhparams = new HashMap<>();
            bhparams.put("appid", MitaTecSDK.getAppId());
            bhparams.put("bt", "1");
            bhparams.put("sid", "1");
            bhparams.put("openid", userId);
            bhparams.put("sessionid", CommonUtils.md5(String.valueOf(timestamp)));
            bhparams.put("ot", String.valueOf(timestamp).substring(0, 10));
            bhparams.put("sign", CommonUtils.md5(MitaTecSDK.getAppId() + "11" + CommonUtils.md5(String.valueOf(timestamp)) + userId + String.valueOf(timestamp).substring(0, 10) + MitaTecSDK.getAppKey()));
            HttpUtils.post(bhparams, "https://www.gamevendor.example/api/userbehavior.asp", handler);

        }catch (JSONException e) {
            // Malformed sybData also lands here and shows the same failure toast.
            e.printStackTrace();
            Toast.makeText(mContext, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back key down opens the exit dialog with the SDK's exit listener and returns false. Because
     * the dialog is not cancelable, back never closes it directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ExitAppDialog exitAppDialog = new ExitAppDialog(mContext, MitaTecSDK.getExitAppListener());
            exitAppDialog.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
