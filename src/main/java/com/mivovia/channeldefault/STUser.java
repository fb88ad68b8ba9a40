/*
 * Connects the aggregation layer's IUser calls (init, login, switch, logout, exit, role report,
 * anti-addiction query) to MitaTecSDK and to a distribution server. Channel 3, or a zero
 * distribution id from STJHSDK.getCurrFX(), goes straight to MitaTecSDK. Other cases go through
 * signed ChannelHttpUtils.post requests, and each post is given the shared main-looper handler.
 * That handler turns incoming Messages into STJHSDK result callbacks, keyed by msg.what. All state
 * is static: channel configuration from the init reply and the current user's fields, which login
 * and switch write and logout, reports and queries read. The constructor must run first, because
 * it stores the Activity and starts initialization, and login() is what registers the MitaTecSDK
 * account-switch listener.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.OpenUserBean;
import com.mitatec.sdk.bean.RoleInfo;
import com.mitatec.sdk.dialog.MsgDialog;
import com.mitatec.sdk.listener.ExitAppListener;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.listener.SwitchAccountListener;
import com.mitatec.sdk.listener.UploadRoleListener;
import com.mitatec.sdk.utils.CommonUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.IUser;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the aggregation layer (STJHSDK) to MitaTecSDK. All session state is static, so
 * constructing a second instance overwrites the first one's Activity and re-runs initialization.
 */
public class STUser implements IUser {
    /**
     * Base address of the distribution server. Every post appends a script name to it, some under
     * an extra "18130/" path segment.
     */
    static final String ST_FX_FX_SDK_URL = "https://www.sdk-server.example/fxsdk/";

    /**
     * Activity given to the constructor. It is static so the static handler can use it for
     * MitaTecSDK.initialize and for the certification and message dialogs it shows.
     */
    private static Activity context;

    /**
     * Preferences file from which initSdk reads the privacy-consent flag into isAgree.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Channel configuration fields, filled from the init bundle in handler's 131080 branch. A
     * channelId of 3 selects the direct MitaTecSDK path in login, logout, exit and reportRoleData.
     */
    private static int channelId;
    private static String channelAppKey;
    private static int channelAppId;
    /**
     * Current user fields from here down to channelAge. Login, switch and the MitaTecSDK listeners
     * overwrite them. Logout bundles, behavior reports, anti-addiction queries and role reports
     * read them.
     */
    private static String channelOpenId;
    private static String channelToken;
    private static String channelParam;
    private static String ChannelParam1;
    private static String channelSession;
    private static String channelUserId;
    private static String channelAvatar;
    private static String channelNickName;
    private static String channelPi;
    private static String channelAge;
    private static int channelDirection;
    /**
     * True only when the init bundle's st_jh_fcm is 1. It turns on the real-name check and the
     * under-18 block for login and switch replies.
     */
    private static boolean channelIsFcm;
    /**
     * True only when st_private_protect in the init bundle is 1. Combined with a false isAgree, it
     * makes a successful init show ChannelGuideDialog instead of reporting the init result.
     */
    private static boolean channelPrivacyProtect;

    /**
     * Consent flag loaded from preferences each time initSdk runs. It is false when the preference
     * has never been written.
     */
    private static boolean isAgree;

    /**
     * Links a switch-account reply to the next behavior-report result, as described in handler's
     * 131090 branch. Only that branch sets it, and only the 131107 and 131108 branches clear it.
     */
    private static boolean changeAccountStatus;

    /**
     * Assigns the static Activity and starts initialization at once. The init outcome reaches
     * STJHSDK.onInitResult later, either from a MitaTecSDK listener or from handler.
     */
    public STUser(Activity env) {
        this.context = env;

        initSdk();
    }

    public static String getChannelOpenId() {
        return channelOpenId;
    }

    public static void setChannelOpenId(String channelOpenId) {
        STUser.channelOpenId = channelOpenId;
    }

    /**
     * Text shown in a MsgDialog when a login or switch is refused because the stored age is under
     * 18.
     */
    private static String mFcmString = "本游戏不为未成年人提供游戏服务。亲，好好学习天天向上，满足18岁之后再来哦！";

    public static String getChannelToken() {
        return channelToken;
    }

    public static void setChannelToken(String channelToken) {
        STUser.channelToken = channelToken;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int channelId) {
        STUser.channelId = channelId;
    }

    public static void setChannelSession(String channelSession) {
        STUser.channelSession = channelSession;
    }

    public static String getChannelSession() {
        return channelSession;
    }

    public static String getChannelUserId() {
        return channelUserId;
    }

    public static void setChannelUserId(String channelUserId) {
        STUser.channelUserId = channelUserId;
    }

    public static String getChannelPi() {
        return channelPi;
    }

    public static void setChannelPi(String channelPi) {
        STUser.channelPi = channelPi;
    }

    public static void setChannelAge(String channelAge) {
        STUser.channelAge = channelAge;
    }

    public static String getChannelAge() {
        return channelAge;
    }

    public static String getChannelAvatar() {
        return channelAvatar;
    }

    public static void setChannelAvatar(String channelAvatar) {
        STUser.channelAvatar = channelAvatar;
    }

    public static String getChannelNickName() {
        return channelNickName;
    }

    public static void setChannelNickName(String channelNickName) {
        STUser.channelNickName = channelNickName;
    }

    public static boolean getAgree() {
        return isAgree;
    }

    /**
     * Changes only the in-memory flag. initSdk overwrites it from the preference when the next
     * instance is constructed.
     */
    public static void setAgree(boolean agree) {
        STUser.isAgree = agree;
    }

    public static Activity getContext() {
        return context;
    }

    /**
     * Bound to the main looper, so its branches (and the dialogs and listeners they create) run on
     * the UI thread. It dispatches on msg.what. Codes it does not recognize only log msg.obj, and
     * only when msg.obj is not null.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // 初始化结果回调
            if (msg.what == 131080) {
                // Reads the channel configuration from the init reply. Bundle.getInt returns 0 for
                // absent keys, so a missing st_jh_channel_id never selects the channel-3 path.
                Bundle initBundle = msg.getData();

                channelId = initBundle.getInt("st_jh_channel_id");
                // A missing or non-numeric st_jh_channel_app_id reads as 0, which fails the init below.
                String appId = initBundle.getString("st_jh_channel_app_id");
                channelAppId = TextUtils.isEmpty(appId) || !TextUtils.isDigitsOnly(appId) ? 0 : Integer.parseInt(appId);
                channelAppKey = initBundle.getString("st_jh_channel_app_key");
                channelParam = initBundle.getString("st_jh_channel_param");
                ChannelParam1 = initBundle.getString("st_jh_channel_param1");
                channelDirection = initBundle.getInt("st_jh_direction");
                // Any value other than 1, including an absent key read as 0, leaves both flags
                // false.
                channelIsFcm = initBundle.getInt("st_jh_fcm") == 1 ? true : false;
                channelPrivacyProtect = initBundle.getInt("st_private_protect") == 1 ? true : false;

                // An app id of 0 or an absent key reports an init failure instead.
                if (channelAppId != 0 && channelAppKey != null) {
                    // Channel 3 initializes with the aggregation layer's own app id and key. Every
                    // other channel uses channelAppId and channelAppKey from the bundle. Either
                    // way, the result is reported through onInitResult.
                    if (channelId == 3) {
                        MitaTecSDK.initialize(context, STJHSDK.getInstance().getAppID(), STJHSDK.getInstance().getAppKey(),
                                new InitListener() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        super.onSuccess(msg);
                                        STJHSDK.getInstance().onInitResult(262176, "三唐联运sdk初始化成功");
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        super.onFail(msg);
                                        STJHSDK.getInstance().onInitResult(262177, "三唐联运sdk初始化失败");
                                    }
                                });
                    } else {
                        MitaTecSDK.initialize(context, channelAppId, channelAppKey, new InitListener() {
                            @Override
                            public void onSuccess(String msg) {
                                super.onSuccess(msg);
                                Log.i("CHANNEL_DEBUG_INFO", "channelPrivacyProtect: " + channelPrivacyProtect);
                                Log.i("CHANNEL_DEBUG_INFO", "isAgree: " + isAgree);
                                // With privacy protection on and no stored consent, this branch
                                // shows the guide dialog and sends no onInitResult itself. With
                                // protection off, or consent already given, success is reported at
                                // once.
                                if (channelPrivacyProtect == true && isAgree == false) {
                                    ChannelGuideDialog dialog = new ChannelGuideDialog(STJHSDK.getInstance().getContext());
                                    dialog.show();
                                } else {
                                    STJHSDK.getInstance().onInitResult(262176, "渠道sdk初始化成功");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                super.onFail(msg);
                                STJHSDK.getInstance().onInitResult(262177, "渠道sdk初始化失败");
                            }
                        });
                    }
                } else {
                    STJHSDK.getInstance().onInitResult(262177, "渠道sdk初始化失败");
                }
            } else if (msg.what == 131081) {
                // The init request failed. The Message's obj text becomes the failure message
                // passed to STJHSDK.
                STJHSDK.getInstance().onInitResult(262177, (String) msg.obj);
            } else if (msg.what == 131088) {
                // 登陆结果回调
                Bundle loginBundle = msg.getData();

                // The fields are stored before the checks below. That way, a blocked or
                // uncertified login still leaves the open id, age and pi available to
                // queryAntiAddiction and later reports.
                setChannelOpenId(loginBundle.getString("st_jh_channel_openid"));
                setChannelAge(loginBundle.getString("st_jh_channel_age"));
                setChannelAvatar(loginBundle.getString("st_jh_channel_avatar"));
                setChannelUserId(loginBundle.getString("st_jh_channel_userid"));
                setChannelNickName(loginBundle.getString("st_jh_channel_nickname"));
                setChannelPi(loginBundle.getString("st_jh_pi"));
                setChannelToken(loginBundle.getString("st_jh_token"));
                setChannelSession(loginBundle.getString("st_jh_session"));

                Log.i("CHANNEL_DEBUG_INFO", "channelPi: " + channelPi);


                // Anti-addiction on with an empty or null pi shows the certification dialog, and
                // this path sends no login result.
                if ((channelPi == null || TextUtils.isEmpty(channelPi)) && channelIsFcm) {
                    new ChannelCertificationDialog(context).show();
                } else {
                    // A decimal age under 18 blocks the login: "17" blocks it and "18" lets it
                    // through. A missing or non-numeric age does not block it.
                    if (channelIsFcm && !TextUtils.isEmpty(channelAge) && TextUtils.isDigitsOnly(channelAge)
                            && Integer.parseInt(channelAge) < 18) {
                        new MsgDialog(context, "系统提示", mFcmString, 1).show();
                        STJHSDK.getInstance().onLoginResult(262165, "未成年禁止登陆");
                        // A refused login still sends a behavior report, with bt "0", the same
                        // value that logout and exit use. A successful login uses "1".
                        userBehaviorReport("0", "1", handler);
                    } else {
                        STJHOpenUserBean user = new STJHOpenUserBean();
                        user.setOpenId(loginBundle.getString("st_jh_channel_openid"));
                        user.setAge(loginBundle.getString("st_jh_channel_age"));
                        user.setAvatar(loginBundle.getString("st_jh_channel_avatar"));
                        user.setUserId(loginBundle.getString("st_jh_channel_userid"));
                        user.setNickname(loginBundle.getString("st_jh_channel_nickname"));
                        user.setPi(loginBundle.getString("st_jh_pi"));
                        user.setToken(loginBundle.getString("st_jh_token"));
                        user.setSession(loginBundle.getString("st_jh_session"));
                        // The bean is built from the reply bundle, not from the static fields.
                        // Both hold the same values at this point.
                        STJHSDK.getInstance().onLoginResult(262164, user);
                        userBehaviorReport("1", "1", handler);
                    }
                }
            } else if (msg.what == 131089) {
                // The bind request failed. The obj text is passed on as the login failure message.
                STJHSDK.getInstance().onLoginResult(262165, (String) msg.obj);
            } else if (msg.what == 131090) {
                // Marks that a logout-style behavior report is pending. The first behavior-report
                // success that follows (131107) then emits a logout result carrying the fields
                // stored at that moment. The flag is cleared once that logout result is sent.
                changeAccountStatus = true;
                // userBehaviorReport builds its parameters when it is called, so this report
                // carries the previous account's open id. The lines below then replace that open
                // id with the new account's.
                userBehaviorReport("0", "1", handler);
                Bundle loginBundle = msg.getData();
                setChannelOpenId(loginBundle.getString("st_jh_channel_openid"));
                setChannelAge(loginBundle.getString("st_jh_channel_age"));
                setChannelAvatar(loginBundle.getString("st_jh_channel_avatar"));
                setChannelUserId(loginBundle.getString("st_jh_channel_userid"));
                setChannelNickName(loginBundle.getString("st_jh_channel_nickname"));
                setChannelPi(loginBundle.getString("st_jh_pi"));
                setChannelToken(loginBundle.getString("st_jh_token"));
                setChannelSession(loginBundle.getString("st_jh_session"));

                Log.i("CHANNEL_DEBUG_INFO", "channelPi: " + channelPi);

                if ((channelPi == null || TextUtils.isEmpty(channelPi)) && channelIsFcm) {
                    new ChannelCertificationDialog(context).show();
                } else {
                    // Applies the same age rule as the login branch: a decimal age under 18 is
                    // refused when anti-addiction is on. Here the refusal is reported as a switch
                    // failure.
                    if (channelIsFcm && !TextUtils.isEmpty(channelAge) && TextUtils.isDigitsOnly(channelAge)
                            && Integer.parseInt(channelAge) < 18) {
                        new MsgDialog(context, "系统提示", mFcmString, 1).show();
                        STJHSDK.getInstance().onSwitchAccountResult(262160, "未成年禁止登陆");
                        userBehaviorReport("0", "1", handler);
                    } else {
                        STJHOpenUserBean user = new STJHOpenUserBean();
                        user.setOpenId(loginBundle.getString("st_jh_channel_openid"));
                        user.setAge(loginBundle.getString("st_jh_channel_age"));
                        user.setAvatar(loginBundle.getString("st_jh_channel_avatar"));
                        user.setUserId(loginBundle.getString("st_jh_channel_userid"));
                        user.setNickname(loginBundle.getString("st_jh_channel_nickname"));
                        user.setPi(loginBundle.getString("st_jh_pi"));
                        user.setToken(loginBundle.getString("st_jh_token"));
                        user.setSession(loginBundle.getString("st_jh_session"));

                        STJHSDK.getInstance().onSwitchAccountResult(262153, user);
                        userBehaviorReport("1", "1", handler);
                    }
                }
            } else if (msg.what == 196659) {
                // The switch request failed. The obj text is passed on as the switch failure
                // message.
                STJHSDK.getInstance().onSwitchAccountResult(262160, (String) msg.obj);
            } else if (msg.what == 131107) {
                // When no switch is pending, a successful behavior report is only logged.
                if (changeAccountStatus) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ST_FX_OPENID", getChannelOpenId());
                    bundle.putString("ST_FX_USERID", getChannelUserId());
                    bundle.putString("ST_FX_NICKNAME", getChannelNickName());
                    bundle.putString("ST_FX_LOGOUT_TIME", System.currentTimeMillis() + "");
                    STJHSDK.getInstance().onLogoutResult(262168, bundle);
                    changeAccountStatus = false;
                }
                Log.d("CHANNEL_DEBUG_INFO", "渠道玩家行为上报成功");
            } else if (msg.what == 131108) {
                Log.d("CHANNEL_DEBUG_INFO", "渠道玩家行为上报失败");
                // A failed behavior report is surfaced as a logout failure only while an account
                // switch's logout result is pending, as on success above.
                if (changeAccountStatus) {
                    STJHSDK.getInstance().onLogoutResult(262169, (String) msg.obj);
                    changeAccountStatus = false;
                }
            } else if (msg.what == 131097) {
                Bundle roleReportBundle = msg.getData();
                String roleName = roleReportBundle.getString("st_jh_role_name");
                // Role level and money arrive as strings and go through Integer.parseInt, so they
                // must be plain decimal integers within int range.
                int roleLevel = Integer.parseInt(roleReportBundle.getString("st_jh_role_level"));
                String roleId = roleReportBundle.getString("st_jh_channel_role_id");
                String roleFightValues = roleReportBundle.getString("st_jh_flight_value");
                String roleServer = roleReportBundle.getString("st_jh_role_server");
                int coins = Integer.parseInt(roleReportBundle.getString("st_jh_role_money"));

                // A role bundle received here is uploaded through MitaTecSDK. The listener's
                // message is replaced by fixed texts.
                MitaTecSDK.uploadPlayerInfo(new RoleInfo(roleName, roleId, roleLevel, roleServer, coins, roleFightValues),
                        new UploadRoleListener() {
                            @Override
                            public void onUploadRoleSuccess(String msg, int code) {
                                super.onUploadRoleSuccess(msg, code);
                                STJHSDK.getInstance().onReportRoleResult(262166, "角色上报成功");
                            }

                            @Override
                            public void onUploadRoleFailure(String msg, int code) {
                                super.onUploadRoleFailure(msg, code);
                                STJHSDK.getInstance().onReportRoleResult(262167, "角色上报失败");
                            }
                        });
            } else if (msg.what == 131104) {
                // The role upload request failed. The obj text is passed on as the failure
                // message.
                STJHSDK.getInstance().onReportRoleResult(262167, (String) msg.obj);
            } else {
                if (msg.obj != null) {
                    Log.d("CHANNEL_DEBUG_INFO", (String) msg.obj);
                }
            }
        }
    };

    @Override
    public void logout() {
        // Channel 3, or no distribution id (getCurrFX() == 0), routes through MitaTecSDK's own
        // logout UI. Other distributions report success immediately without contacting MitaTecSDK.
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            // Only this path waits for the user, because MitaTecSDK can report a cancelled logout
            // through onLogoutFail.
            MitaTecSDK.doLogout(new LogoutListener() {
                @Override
                public void onLogoutFail() {
                    super.onLogoutFail();
                    STJHSDK.getInstance().onLogoutResult(262169, "用户取消退出");
                }

                @Override
                public void onLogoutSuccess(String openId, long logoutTime, String userName) {
                    super.onLogoutSuccess(openId, logoutTime, userName);
                    Bundle bundle = new Bundle();
                    bundle.putString("ST_FX_OPENID", openId);
                    bundle.putString("ST_FX_USERID", userName);
                    // The listener supplies only the open id, time and user name, so the nickname
                    // comes from the stored field.
                    bundle.putString("ST_FX_NICKNAME", getChannelNickName());
                    bundle.putString("ST_FX_LOGOUT_TIME", logoutTime + "");
                    STJHSDK.getInstance().onLogoutResult(262168, bundle);
                }
            });
        } else {
            // The logout time is the current time in milliseconds, written as a decimal string.
            Bundle bundle = new Bundle();
            bundle.putString("ST_FX_OPENID", getChannelOpenId());
            bundle.putString("ST_FX_USERID", getChannelUserId());
            bundle.putString("ST_FX_NICKNAME", getChannelNickName());
            bundle.putString("ST_FX_LOGOUT_TIME", System.currentTimeMillis() + "");
            STJHSDK.getInstance().onLogoutResult(262168, bundle);
        }
        // Runs right after doLogout is started, before its listener fires, and whatever the
        // outcome. It uses the open id stored at the time of the call.
        userBehaviorReport("0", "1", handler);
    }

    @Override
    public void login() {
        Log.i("CHANNEL_DEBUG_INFO", "STUser login");

        // Uses the same routing as logout. Direct MitaTec accounts get the user bean immediately,
        // while distribution logins are first bound server-side and the result arrives in the
        // handler as 131088 or 131089.
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.doLogin(new LoginListener() {
                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onLoginResult(262165, "三唐账号登陆失败");
                }

                @Override
                public void onSuccess(OpenUserBean userBean) {
                    super.onSuccess(userBean);
                    // The stored fields and the bean get the same values. Later logout, switch and
                    // query calls depend on the stored copy.
                    setChannelOpenId(userBean.getOpenId());
                    setChannelAge(userBean.getAge());
                    setChannelAvatar(userBean.getAvatar());
                    // For direct logins the user id is the MitaTec user name, whereas the
                    // distribution branch below stores the open id as the user id.
                    setChannelUserId(userBean.getUserName());
                    setChannelNickName(userBean.getNickname());
                    setChannelPi(userBean.getPi());
                    setChannelSession(userBean.getSessionId());
                    setChannelToken(userBean.getToken());

                    STJHOpenUserBean user = new STJHOpenUserBean();
                    user.setOpenId(userBean.getOpenId());
                    user.setUserId(userBean.getUserName());
                    user.setNickname(userBean.getNickname());
                    user.setAge(userBean.getAge());
                    user.setAvatar(userBean.getAvatar());
                    user.setPi(userBean.getPi());
                    user.setSession(userBean.getSessionId());
                    user.setToken(userBean.getToken());
                    STJHSDK.getInstance().onLoginResult(262164, user);
                }
            }, false);
        } else {
            MitaTecSDK.doLogin(new LoginListener() {
                @Override
                public void onSuccess(OpenUserBean data) {
                    super.onSuccess(data);
                    // The MitaTec open id is stored as the user id. switchAccount later sends it
                    // as oldUserId, and reportAdapterOnNet derives its userId from it.
                    setChannelUserId(data.getOpenId());
                    Map<String, String> params = new HashMap<>();
                    params.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
                    params.put("userId", data.getOpenId());
                    params.put("loginTime", System.currentTimeMillis() + "");
                    params.put("nickName", data.getNickname());
                    // The sign is computed before it is put into the map, so it covers only fxId,
                    // userId, loginTime and nickName. It is keyed with channelAppKey from the init
                    // reply, whereas switch and role reports use the aggregation app key.
                    params.put("sign", CommonUtils.getParamsSign(params, channelAppKey));
                    // The server reply is delivered to handler. The user fields are filled from
                    // that reply, not from this listener.
                    ChannelHttpUtils.post(params, ST_FX_FX_SDK_URL + "18130/fx_bind_openid.asp", handler);
                }

                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onLoginResult(262165, "渠道登陆失败");
                }
            }, false);
        }

        /**
         * 三唐账号切换结果
         */
        MitaTecSDK.SetSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(OpenUserBean userBean) {
                super.onSwitchSuccess(userBean);
                setChannelOpenId(userBean.getOpenId());
                setChannelAge(userBean.getAge());
                // As with direct login, the MitaTec user name fills the user id.
                setChannelUserId(userBean.getUserName());
                setChannelAvatar(userBean.getAvatar());
                setChannelNickName(userBean.getNickname());
                setChannelSession(userBean.getSessionId());
                setChannelToken(userBean.getToken());
                setChannelPi(userBean.getPi());

                STJHOpenUserBean user = new STJHOpenUserBean();
                user.setOpenId(userBean.getOpenId());
                user.setAge(userBean.getAge());
                user.setAvatar(userBean.getAvatar());
                user.setUserId(userBean.getUserName());
                user.setNickname(userBean.getNickname());
                user.setPi(userBean.getPi());
                user.setToken(userBean.getToken());
                user.setSession(userBean.getSessionId());
                STJHSDK.getInstance().onSwitchAccountResult(262153, user);
                Log.i("CHANNEL_DEBUG_INFO", "st channel switch account ");
            }

            @Override
            public void onSwitchFail() {
                super.onSwitchFail();
                STJHSDK.getInstance().onSwitchAccountResult(262160, "用户取消");
            }
        });
    }

    @Override
    public void switchAccount(String userId, String nickName, String sign) {
        // Only distribution channels (currFX != 0) send a switch request. For currFX == 0 this
        // call does nothing, and switching is reported only through the MitaTecSDK listener
        // registered in login().
        if (STJHSDK.getInstance().getCurrFX() != 0) {
            // oldUserId is the stored user id. On the distribution path, that is the open id
            // stored during login. The sign covers every other parameter and is keyed with the
            // aggregation app key.
            Map<String, String> params = new HashMap<>();
            params.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
            params.put("oldUserId", getChannelUserId());
            params.put("newUserId", userId);
            params.put("newUserName", nickName);
            params.put("loginTime", System.currentTimeMillis() + "");
            params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
            // The reply goes to handler's switch branches, which store the new user's fields and
            // report onSwitchAccountResult.
            ChannelHttpUtils.post(params, ST_FX_FX_SDK_URL + "18130/fx_switch_account.asp", handler);
        }
    }

    @Override
    public void reportRoleData(STJHRoleInfo stJHRoleInfo) {
        String roleName = stJHRoleInfo.getRoleName();
        String roleID = stJHRoleInfo.getRoleId();
        int roleLevel = stJHRoleInfo.getRoleLevel();
        String roleServer = stJHRoleInfo.getRoleServerName();
        int roleMonery = stJHRoleInfo.getRoleMoney();
        String roleFightValues = stJHRoleInfo.getRoleFightValue();

        // Uses the same routing as login. MitaTecSDK uploads the role directly; otherwise the role
        // is posted to the distribution server.
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.uploadPlayerInfo(new RoleInfo(roleName, roleID, roleLevel, roleServer, roleMonery, roleFightValues),
                    new UploadRoleListener() {
                        @Override
                        public void onUploadRoleSuccess(String msg, int code) {
                            super.onUploadRoleSuccess(msg, code);
                            STJHSDK.getInstance().onReportRoleResult(262166, "角色上报成功");
                        }

                        @Override
                        public void onUploadRoleFailure(String msg, int code) {
                            super.onUploadRoleFailure(msg, code);
                            // Unlike the upload inside handler, a failure here passes MitaTecSDK's
                            // own message to STJHSDK.
                            STJHSDK.getInstance().onReportRoleResult(262167, msg);
                        }
                    });
        } else {
            reportAdapterOnNet(stJHRoleInfo);
        }
    }

    /**
     * Posts the role to the distribution server, with the reply delivered to handler. Only the
     * user id is normalized; the other role fields are sent unchanged.
     */
    private void reportAdapterOnNet(STJHRoleInfo reportRoleInfo) {
        String roleName = reportRoleInfo.getRoleName();
        String roleID = reportRoleInfo.getRoleId();
        int roleLevel = reportRoleInfo.getRoleLevel();
        String roleServer = reportRoleInfo.getRoleServerName();
        int roleMonery = reportRoleInfo.getRoleMoney();
        String roleFightValues = reportRoleInfo.getRoleFightValue();

        Map<String, String> params = new HashMap<>();
        params.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
        params.put("openId", getChannelOpenId());

        // A null user id (not logged in) is refused, as MitaTecSDK refuses a role before login.
        String userId = getChannelUserId();
        if (userId == null) {
            STJHSDK.getInstance().onReportRoleResult(262167, "用户尚未登录");
            return;
        }
        // Keeps the text after the last "_" and before the first "@". For example, "a_b_123@x"
        // gives "123" and "123@x" gives "123". For an id made only of "_" characters, split
        // returns an empty array, so the id is kept unchanged.
        String[] userList = userId.split("_");
        if (userList.length > 0) {
            String[] userListTem = userList[userList.length - 1].split("@");
            userId = userListTem[0];
        }

        params.put("userId", userId);
        params.put("appId", STJHSDK.getInstance().getAppID() + "");
        params.put("fightValue", roleFightValues);
        params.put("roleMoney", roleMonery + "");
        params.put("roleServer", roleServer);
        params.put("roleName", roleName);
        params.put("roleID", roleID);
        params.put("roleLevel", roleLevel + "");
        // The sign is computed over all parameters put above it, excluding itself, keyed with the
        // aggregation app key.
        params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
        ChannelHttpUtils.post(params, ST_FX_FX_SDK_URL + "18130/fx_upload_role.asp", handler);
    }

    private void reportAdapterNoNet(STJHRoleInfo reportRoleInfo) {
        String roleName = reportRoleInfo.getRoleName();
        String roleID = reportRoleInfo.getRoleId();
        int roleLevel = reportRoleInfo.getRoleLevel();
        String roleServer = reportRoleInfo.getRoleServerName();
        int roleMonery = reportRoleInfo.getRoleMoney();
        String roleFightValues = reportRoleInfo.getRoleFightValue();

        String userId = getChannelUserId();
        String[] userList = userId.split("_");
        if (userList.length > 0) {
            String[] userListTem = userList[userList.length - 1].split("@");
            userId = userListTem[0];
        }
    }

    @Override
    public void exit() {
        // Uses the same routing as logout. Only the MitaTec path can be cancelled by the user; the
        // behavior report is sent once the exit is confirmed, before the exit result.
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            // On this path the exit can be cancelled. In that case no behavior report is sent and
            // a cancel result is returned instead.
            MitaTecSDK.doExit(new ExitAppListener() {

                @Override
                public void onFail() {
                    super.onFail();
                    STJHSDK.getInstance().onExitResult(262185, "用户取消退出");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // The behavior report is started before the exit result is delivered. That way
                    // the app may still be running when the post begins.
                    userBehaviorReport("0", "1", handler);
                    STJHSDK.getInstance().onExitResult(262184, "退出成功");
                }
            });
        } else {
            // Distribution channels exit without a confirmation, sending the report and then
            // success at once.
            userBehaviorReport("0", "1", handler);
            STJHSDK.getInstance().onExitResult(262184, "退出成功");
        }
    }

    @Override
    public void realNameCertification() {
        // Shows the real-name dialog on the stored Activity. This method itself reports no result
        // to STJHSDK.
        new ChannelCertificationDialog(context).show();
    }

    @Override
    public void queryAntiAddiction() {
        // A user counts as logged in when a non-empty open id is stored. The age, pi and user id
        // in the bundle may still be null if the login reply lacked them.
        if (getChannelOpenId() != null && !getChannelOpenId().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("ST_FX_OPENID", getChannelOpenId());
            bundle.putString("ST_FX_USERID", getChannelUserId());
            bundle.putString("ST_FX_AGE", getChannelAge());
            bundle.putString("ST_FX_PI", getChannelPi());
            STJHSDK.getInstance().onQueryAntiAddictionResult(262192, bundle);
        } else {
            STJHSDK.getInstance().onQueryAntiAddictionResult(262193, "用户未登陆");
        }
    }

    public void initSdk() {
        // The preferences file and the consent key inside it have the same name.
        mSharedPreferences = context.getSharedPreferences("st_private_protect", Context.MODE_PRIVATE);

        isAgree = mSharedPreferences.getBoolean("st_private_protect", false);

        // With no distribution id, MitaTecSDK is initialized directly. Otherwise the channel
        // configuration is requested from the server, and initialization continues in handler once
        // the reply arrives.
        if (STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.initialize(context, STJHSDK.getInstance().getAppID(), STJHSDK.getInstance().getAppKey(),
                    new InitListener() {
                        @Override
                        public void onSuccess(String msg) {
                            super.onSuccess(msg);
                            STJHSDK.getInstance().onInitResult(262176, "三唐联运sdk初始化成功");
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            STJHSDK.getInstance().onInitResult(262177, "三唐联运sdk初始化失败");
                        }
                    });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", STJHSDK.getInstance().getCurrFX() + "");
            params.put("appId", STJHSDK.getInstance().getAppID() + "");
            // The sign covers id and appId and is keyed with the aggregation app key.
            params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
            ChannelHttpUtils.post(params, ST_FX_FX_SDK_URL + "fx_get_info.asp", handler);
            Log.i("CHANNEL_DEBUG_INFO", "STUser initSdk");
        }

        // Forwards Activity lifecycle events to MitaTecSDK, using the context held by STJHSDK
        // rather than this class's Activity.
        STJHSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                MitaTecSDK.onPause(STJHSDK.getInstance().getContext());
                Log.i("CHANNEL_DEBUG_INFO", "MitaTec Sdk onPause");

            }

            @Override
            public void onResume() {
                MitaTecSDK.onResume(STJHSDK.getInstance().getContext());
                Log.i("CHANNEL_DEBUG_INFO", "MitaTec sdk onResume");
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                MitaTecSDK.onDestroy(STJHSDK.getInstance().getContext());
            }
        });
    }

    public static String getOAID() {
        return "OAID";
    }

    /**
     * Posts a signed behavior event: bt is the event kind ("1" after a successful login or switch,
     * "0" otherwise) and sid is "1" at every call here. The time is read once, so sessionid, ot
     * and sign all agree. ot keeps the first 10 digits of the millisecond clock, which are the
     * whole seconds for a 13-digit value.
     */
    public static void userBehaviorReport(String bt, String sid, Handler mHandler) {
        long time = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("appid", STJHSDK.getInstance().getAppID() + "");
        params.put("bt", bt);
        params.put("sid", sid);
        params.put("openid", getChannelOpenId());
        params.put("sessionid", CommonUtils.md5(time + ""));
        params.put("ot", (time + "").substring(0, 10));
        // The sign is the MD5 of appid, bt, sid, the session MD5, the open id, ot and the app key,
        // concatenated in that order. A null open id enters the string as "null" through Java
        // string concatenation.
        params.put("sign", CommonUtils.md5(STJHSDK.getInstance().getAppID() + bt + sid + CommonUtils.md5(time + "") + getChannelOpenId()
                + (time + "").substring(0, 10) + STJHSDK.getInstance().getAppKey()));
        ChannelHttpUtils.post(params, ST_FX_FX_SDK_URL + "fx_behavior_report.asp", mHandler);
    }
}
