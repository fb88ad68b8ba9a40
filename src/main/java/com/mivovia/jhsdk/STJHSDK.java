/*
 * Central entry point through which a game starts the SDK and requests login, payment, role
 * reporting, logout, sharing, exit, real-name certification and anti-addiction queries, each
 * carried out by a plugin singleton on the Android main thread. Each do* method stores the
 * caller's listener in one field and posts the plugin call. The plugin side later calls the
 * matching on*Result method, which maps an integer result code onto that stored listener's
 * success, failure or cancel callback. Each kind of request keeps only one listener, so a newer
 * request replaces the older listener even if the earlier result has not yet arrived. doInit
 * triggers init, which prepares the plugin factory and then each plugin singleton, while the host
 * activity forwards its lifecycle events to a single registered IActivityListener.
 */
package com.mivovia.jhsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHPayParams;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.bean.STJHShareParams;
import com.mivovia.jhsdk.listener.IActivityListener;
import com.mivovia.jhsdk.listener.IAnalysisListener;
import com.mivovia.jhsdk.listener.IDownloadListener;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IPayListener;
import com.mivovia.jhsdk.listener.IPushListener;
import com.mivovia.jhsdk.listener.IQueryAntiAddictionListener;
import com.mivovia.jhsdk.listener.IRealNameCertListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;
import com.mivovia.jhsdk.listener.IShareListener;
import com.mivovia.jhsdk.listener.ISwitchAccountListener;
import com.mivovia.jhsdk.plugins.STJHAnalytics;
import com.mivovia.jhsdk.plugins.STJHDownload;
import com.mivovia.jhsdk.plugins.STJHPay;
import com.mivovia.jhsdk.plugins.STJHPush;
import com.mivovia.jhsdk.plugins.STJHShare;
import com.mivovia.jhsdk.plugins.STJHUser;

/**
 * Lazily created singleton: all state lives in instance fields except appID and appKey, which are
 * static.
 */
public class STJHSDK {
    /**
     * Created on the first getInstance call and reused afterwards, so every STJHSDK.getInstance()
     * inside the do* methods refers to the same object as this.
     */
    private static STJHSDK instance = null;
    /**
     * Set by init; returned by getContext and used by runOnMainThread only when no handler exists.
     */
    private Activity context;                               //上下文
    private STApplication stApplication;
    private IInitListener initListener;                     //初始化回传
    private ILoginListener loginListener;                   //登录回调监听
    private ILogoutListener logoutListener;                 //退出回调监听
    private IPayListener payListener;                       //支付回调监听
    private ISwitchAccountListener switchAccountListener;   //切换账号回调接口
    private IReportRoleListener reportRoleListener;         //角色上报回调接口
    private IShareListener shareListener;                   //分享回调接口
    private IExitListener exitListener;                       //退出游戏
    private IRealNameCertListener realNameCertListener;       //实名认证
    private IQueryAntiAddictionListener queryAntiAddictionListener;       //防沉迷查询
    private IAnalysisListener analysisListener;
    private IDownloadListener downloadListener;
    private IPushListener pushListener;
    /**
     * Single receiver for the lifecycle and activity-result events forwarded below; setting a new
     * one replaces the previous one.
     */
    private IActivityListener activityCallback;


    /**
     * Parsed from the ST_CHANNEL_ID meta-data in init; stays 0 until init runs, and also when the
     * key is absent.
     */
    private int st_channel_id;
    private int st_fx_id;
    /**
     * Static, so the values written by init are shared by every reader, and the instance getters
     * getAppID and getAppKey simply return them.
     */
    public static int appID;
    public static String appKey;
    /**
     * Bound to the main looper when the singleton is constructed, so runnables posted from any
     * thread execute on the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private STJHSDK() {
    }

    /**
     * When reached through doInit this runs on the main thread. It stores the activity and
     * credentials, prepares the plugin factory, reads the manifest ids, and then initialises the
     * plugins.
     */
    public void init(Activity activity, int appID, String appKey) {
        this.context = activity;
        STJHSDK.appID = appID;
        STJHSDK.appKey = appKey;
        // The factory is initialised before the manifest is read and before any plugin singleton's
        // init, fixing that order.
        PluginFactory.getInstance().init(activity);  //插件初始化

        // Channel and FX ids come from the manifest meta-data, 0 when absent; Integer.parseInt
        // throws NumberFormatException if a value is not a plain decimal integer.
        String st_channel_id = SDKTools.getMetaData(activity, "ST_CHANNEL_ID");
        String st_fx_id = SDKTools.getMetaData(activity, "ST_FX_ID");
        this.st_channel_id = st_channel_id == null ? 0 : Integer.parseInt(st_channel_id);
        this.st_fx_id = st_fx_id == null ? 0 : Integer.parseInt(st_fx_id);

        // The six plugin singletons are initialised in this fixed order after the channel and FX
        // ids are parsed, so getCurrChannel and getCurrFX already return the parsed values while
        // these inits run.
        STJHUser.getInstance().init();
        STJHPay.getInstance().init();
        STJHShare.getInstance().init();
        STJHPush.getInstance().init();
        STJHDownload.getInstance().init();
        STJHAnalytics.getInstance().init();
    }

    /**
     * Handler.post only enqueues the runnable, so it runs later on the UI thread and never inline,
     * even when the caller is already on that thread. The Activity branch applies only when the
     * handler is null, and it also needs context to have been set by init.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
            return;
        }

        if (context != null) {
            context.runOnUiThread(runnable);
            return;
        }
    }

    public int getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Activity getContext() {
        return this.context;
    }

    public int getCurrChannel() {
        return this.st_channel_id;
    }

    public int getCurrFX() {
        return this.st_fx_id;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static STJHSDK getInstance() {
        if (null == instance) {
            instance = new STJHSDK();
        }
        return instance;
    }

    // 插件配置参数
    public void initAllConfigs(Context context) {
    }

    //设置初始化回调函数
    public void setInitListener(IInitListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set initListener success");
        this.initListener = listener;
    }

    //设置登录回调函数
    public void setLoginListener(ILoginListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set loginListener success");
        this.loginListener = listener;
    }

    //设置支付回调函数
    public void setPayListener(IPayListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set payListener success");
        this.payListener = listener;
    }

    public void setReportRoleListener(IReportRoleListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set reportRoleListener success");
        this.reportRoleListener = listener;
    }

    //设置登出回调函数
    public void setLogoutListener(ILogoutListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set setLogoutListener success");
        this.logoutListener = listener;
    }

    //设置账号切换回调函数
    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set switchAccountListener success");
        this.switchAccountListener = listener;
    }

    public void setShareListener(IShareListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set shareListener success");
        this.shareListener = listener;
    }

    public void setAnalysisListener(IAnalysisListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.analysisListener = listener;
    }

    public void setDownloadListener(IDownloadListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.downloadListener = listener;
    }

    public void setPushListener(IPushListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.pushListener = listener;
    }

    public void setExitListener(IExitListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.exitListener = listener;
    }

    public void setRealNameCertListener(IRealNameCertListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.realNameCertListener = listener;
    }

    public void setQueryAntiAddictionListener(IQueryAntiAddictionListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "set analysisListener success");
        this.queryAntiAddictionListener = listener;
    }

    /**
     * Replaces any earlier callback; passing null turns every lifecycle forwarder below into a
     * no-op.
     */
    public void setActivityCallback(IActivityListener activityCallback) {
        this.activityCallback = activityCallback;
    }

    //初始化函数
    public void doInit(final Activity ctx, final int app_id, final String app_key, final IInitListener listener) {
        // With a null listener nothing is started and nothing is stored. Otherwise init is posted
        // and the listener is stored straight away. When doInit is called on the main thread, the
        // store therefore always happens before the posted init executes, so the listener is
        // already in place for onInitResult.
        Log.i("ST_FX_DEBUG_INFO", "doInit:" + ctx);
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHSDK.getInstance().init(ctx, app_id, app_key);
                }
            });

            STJHSDK.getInstance().setInitListener(listener);
        }
    }

    //登录函数
    public void doLogin(final ILoginListener listener) {
        // Same pattern as doInit: a null listener means login is never requested. Otherwise
        // STJHUser.login is posted, and the listener replaces any earlier login listener;
        // onLoginResult later invokes it.
        Log.i("ST_FX_DEBUG_INFO", "doLogin");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().login();
                }
            });

            STJHSDK.getInstance().setLoginListener(listener);
        }
    }

    //支付函数
    public void doPay(final String goodsName, final int goodsNum, final String goodsId, final double amount, final String tradeID, final int serverID, final String roleID, final String roleName, final String ext, final IPayListener listener) {
        // All arguments are final so the anonymous Runnable can capture them. The STJHPayParams
        // object is only built when the posted runnable runs on the main thread.
        Log.i("ST_FX_DEBUG_INFO", "doPay");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The constructor receives roleName ahead of roleID, the reverse of doPay's
                    // own parameter order.
                    STJHPay.getInstance().pay(new STJHPayParams(goodsName, goodsNum, goodsId, amount, tradeID, serverID, roleName, roleID, ext));
                }
            });

            STJHSDK.getInstance().setPayListener(listener);
        }
    }

    /**
     * The role info is captured by reference and read only when the posted runnable runs. Changes
     * made to that object before then are therefore seen by reportRoleData.
     */
    public void doReport(final STJHRoleInfo stjhRoleInfo, IReportRoleListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "doReport");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().reportRoleData(stjhRoleInfo);
                }
            });

            STJHSDK.getInstance().setReportRoleListener(listener);
        }
    }

    //登出函数
    public void doLogout(ILogoutListener listener) {
        // A null listener skips the logout entirely. Otherwise the listener is stored for
        // onLogoutResult, which unpacks a Bundle payload.
        Log.i("ST_FX_DEBUG_INFO", "doLogout");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().logout();
                }
            });

            STJHSDK.getInstance().setLogoutListener(listener);
        }
    }

    /**
     * The params object is captured by reference, like the role info in doReport, and passed
     * unchanged to STJHShare.share on the main thread.
     */
    public void doShare(IShareListener listener, final STJHShareParams params) {
        Log.i("ST_FX_DEBUG_INFO", "doShare");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHShare.getInstance().share(params);
                }
            });

            STJHSDK.getInstance().setShareListener(listener);
        }
    }

    /**
     * A null listener skips the exit request. Otherwise STJHUser.exit is posted and the listener
     * is kept for onExitResult.
     */
    public void doExit(IExitListener listener) {
        Log.i("ST_FX_DEBUG_INFO", "doExit");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().exit();
                }
            });

            STJHSDK.getInstance().setExitListener(listener);
        }
    }

    //实名认证
    public void doRealNameCertification(IRealNameCertListener listener) {
        // No user data is passed in here; the payload for success comes back later as a Bundle in
        // onRealNameCertificationResult.
        Log.i("ST_FX_DEBUG_INFO", "doRealNameCertification");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().realNameCertification();
                }
            });

            STJHSDK.getInstance().setRealNameCertListener(listener);
        }
    }

    //防沉迷查询
    public void doQueryAntiAddiction(IQueryAntiAddictionListener listener, final String openId) {
        // openId is forwarded unchanged to queryAntiAddiction. The answer arrives in
        // onQueryAntiAddictionResult, in the same Bundle layout as the real-name result.
        Log.i("ST_FX_DEBUG_INFO", "doQueryAntiAddiction");
        if (listener != null) {
            STJHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STJHUser.getInstance().queryAntiAddiction(openId);
                }
            });

            STJHSDK.getInstance().setQueryAntiAddictionListener(listener);
        }
    }

    //初始化回调函数
    public void onInitResult(int code, Object obj) {
        // The code is logged first, then dispatched: 262176 calls onInitSuccess and 262177 casts
        // obj to String for onInitFailure. Any other code, or a missing listener, is ignored after
        // logging. For example, onInitResult(262177, "err") calls onInitFailure("err"). A
        // non-String obj with that code throws ClassCastException, while a null obj passes through
        // as null.
        Log.i("ST_FX_DEBUG_INFO", "onInitResult: " + code + obj);
        if (this.initListener != null) {
            if (code == 262176) {
                this.initListener.onInitSuccess();
                Log.i("ST_FX_DEBUG_INFO", "MSG_INIT_SUCCESS: " + code + obj);
                return;
            } else if (code == 262177) {
                this.initListener.onInitFailure((String) obj);
                return;
            }
        }
    }

    //登录回调函数
    public void onLoginResult(int code, Object obj) {
        // For code 262164 the payload must be an STJHOpenUserBean, and for 262165 it must be a
        // String. A wrong payload type throws ClassCastException instead of reaching the listener.
        Log.i("ST_FX_DEBUG_INFO", "onLoginResult: " + code + obj);
        if (this.loginListener != null) {
            if (code == 262164) {
                this.loginListener.onLoginSuccess((STJHOpenUserBean) obj);
                return;
            } else if (code == 262165) {
                this.loginListener.onLoginFailure((String) obj);
                return;
            }
        }
    }

    //支付回调函数
    public void onPayResult(int code, Object obj) {
        // Three codes are recognised: 262161 for success, 262162 for failure and 262163 for
        // cancel. obj is only read for failure, so success and cancel ignore whatever payload
        // arrives.
        Log.i("ST_FX_DEBUG_INFO", "onPayResult: " + code + obj);
        if (this.payListener != null) {
            if (code == 262161) {
                this.payListener.onPaySuccess();
                return;
            } else if (code == 262162) {
                this.payListener.onPayFailure((String) obj);
                return;
            } else if (code == 262163) {
                this.payListener.onPayCancel();
                return;
            }
        }
    }

    /**
     * Success (262166) carries no data; failure (262167) passes obj as a String message.
     */
    public void onReportRoleResult(int code, Object obj) {
        Log.i("ST_FX_DEBUG_INFO", "onReportRoleResult: " + code + obj);
        if (this.reportRoleListener != null) {
            if (code == 262166) {
                this.reportRoleListener.onReportRoleSuccess();
                return;
            } else if (code == 262167) {
                this.reportRoleListener.onReportRoleFailure((String) obj);
                return;
            }
        }
    }

    //账号切换完成处理
    public void onSwitchAccountResult(int code, Object obj) {
        // switchAccountListener is only ever set through setSwitchAccountListener, since no do*
        // method stores it. This result is delivered only after the game registers that listener
        // directly.
        Log.i("ST_FX_DEBUG_INFO", "onSwitchAccountResult: " + code + obj);
        if (this.switchAccountListener != null) {
            if (code == 262153) {
                this.switchAccountListener.onSwitchSuccess((STJHOpenUserBean) obj);
                return;
            } else if (code == 262160) {
                this.switchAccountListener.onSwitchFailure((String) obj);
                return;
            }
        }
    }

    //登出回调函数
    public void onLogoutResult(int code, Object obj) {
        // For 262168 the payload must be a Bundle. Each getString returns null for an absent key,
        // so the listener can receive null fields, and a null obj with this code throws
        // NullPointerException.
        Log.i("ST_FX_DEBUG_INFO", "onLogoutResult: " + code + obj);
        if (this.logoutListener != null) {
            if (code == 262168) {
                Bundle data = (Bundle) obj;
                String OPENID = data.getString("ST_FX_OPENID");
                String USERID = data.getString("ST_FX_USERID");
                String NICKNAME = data.getString("ST_FX_NICKNAME");
                String LOGOUT_TIME = data.getString("ST_FX_LOGOUT_TIME");
                this.logoutListener.onLogoutSuccess(OPENID, USERID, NICKNAME, LOGOUT_TIME);
                return;
            } else if (code == 262169) {
                this.logoutListener.onLogoutFailure((String) obj);
                return;
            }
        }
    }

    //分享回调函数
    public void onShareResult(int code, Object obj) {
        // Success (262178) takes no data, and failure (262179) passes obj as a String. Any other
        // code is dropped.
        Log.i("ST_FX_DEBUG_INFO", "onLogoutResult: " + code + obj);
        if (this.shareListener != null) {
            if (code == 262178) {
                this.shareListener.onShareSuccess();
                return;
            } else if (code == 262179) {
                this.shareListener.onShareFailure((String) obj);
                return;
            }
        }
    }

    /**
     * Success is 262184 and failure 262185. As elsewhere, a missing exitListener means the result
     * is only logged.
     */
    public void onExitResult(int code, Object obj) {
        Log.i("ST_FX_DEBUG_INFO", "onExitResult: " + code + obj);
        if (this.exitListener != null) {
            if (code == 262184) {
                this.exitListener.onExitSuccess();
                return;
            } else if (code == 262185) {
                this.exitListener.onExitFailure((String) obj);
                return;
            }
        }
    }

    /**
     * The Bundle is read in the order AGE then PI, but the listener receives them as PI then AGE,
     * after OPENID and USERID.
     */
    public void onRealNameCertificationResult(int code, Object obj) {
        Log.i("ST_FX_DEBUG_INFO", "onRealNameCertificationResult: " + code + obj);
        if (this.realNameCertListener != null) {
            if (code == 262194) {
                Bundle data = (Bundle) obj;
                String OPENID = data.getString("ST_FX_OPENID");
                String USERID = data.getString("ST_FX_USERID");
                String AGE = data.getString("ST_FX_AGE");
                String PI = data.getString("ST_FX_PI");
                this.realNameCertListener.onRealNameCertSuccess(OPENID, USERID, PI, AGE);
                return;
            } else if (code == 262195) {
                this.realNameCertListener.onRealNameCertFailure((String) obj);
                return;
            }
        }
    }

    /**
     * Uses the same Bundle keys and the same argument order (OPENID, USERID, PI, AGE) as the
     * real-name result, with 262192 for success and 262193 for failure.
     */
    public void onQueryAntiAddictionResult(int code, Object obj) {
        Log.i("ST_FX_DEBUG_INFO", "onRealNameCertificationResult: " + code + obj);
        if (this.queryAntiAddictionListener != null) {
            if (code == 262192) {
                Bundle data = (Bundle) obj;
                String OPENID = data.getString("ST_FX_OPENID");
                String USERID = data.getString("ST_FX_USERID");
                String AGE = data.getString("ST_FX_AGE");
                String PI = data.getString("ST_FX_PI");
                this.queryAntiAddictionListener.onQueryAntiAddictionSuccess(OPENID, USERID, PI, AGE);
                return;
            } else if (code == 262193) {
                this.queryAntiAddictionListener.onQueryAntiAddictionFailure((String) obj);
                return;
            }
        }
    }

    /**
     * This and the lifecycle forwarders below deliver an event only if the host activity calls
     * them from its own matching callback and an IActivityListener has been set. All arguments are
     * passed through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallback != null) {
            this.activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activityCallback != null) {
            this.activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onBackPressed() {
        if (this.activityCallback != null) {
            this.activityCallback.onBackPressed();
        }
    }

    public void onPause() {
        if (this.activityCallback != null) {
            this.activityCallback.onPause();
        }
    }

    public void onResume() {
        if (this.activityCallback != null) {
            this.activityCallback.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.activityCallback != null) {
            this.activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (this.activityCallback != null) {
            this.activityCallback.onStop();
        }
    }

    public void onStart() {
        if (this.activityCallback != null) {
            this.activityCallback.onStart();
        }
    }

    public void onDestroy() {
        if (this.activityCallback != null) {
            this.activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (this.activityCallback != null) {
            this.activityCallback.onRestart();
        }
    }

    /**
     * Only stores the reference; setApplication is the only method that writes stApplication.
     */
    public void setApplication(STApplication stApplication) {
        this.stApplication = stApplication;
    }


    /**
     * Contract for an analytics implementation. It reports player events such as login, level
     * progress, tasks, item purchases and currency changes, each through one method.
     */
    public interface IAnalytics {

        static final int PLUGIN_TYPE = 6;

        //登录行为
        void login(String user);

        //已登录用户行为
        void logout();

        //升级
        void levelup(int lv);

        //购买物品：物品名称，数量，价格
        void buy(String item_name, int count, double cost);

        //使用物品：物品名称，数量，价格
        void use(String item_name, int count, double price);

        //关卡
        void startLevel(String level);
        void finishLevel(String level);
        void failLevel(String level);

        //任务
        void startTask(String task_id, String task_name);
        void finishTask(String task_id);
        void failTask(String task_id);

        //获得虚拟货币
        void bonus(String coinType, int coinNumber, double virtualCurrency, int channel);

        //充值/购买虚拟币，实际货币数额，虚拟币数额
        void pay(double realCurrency, int virtualCurrency);

    }
}
