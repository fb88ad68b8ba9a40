/*
 * Runs the default channel against the backend's channel records, choosing the channel by writing
 * ST_FX_ID into the app's manifest metadata before init. Tests record listener callbacks as
 * strings in events and compare whole lists, so reinit clears events after onDestroy and before
 * the next doInit. login stores a fresh access token and a refresh token so doLogin takes the
 * token path. Channel results are read back from the matching entry of the backend's channels
 * array, found by fxId.
 */
package com.mivovia.channeldefault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IRealNameCertListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;
import com.mivovia.jhsdk.listener.ISwitchAccountListener;
import com.mivovia.jhsdk.plugins.STJHUser;
import com.mivovia.testing.SdkTest;

import java.time.Year;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.Backend;

/** The default channel with a distribution id (ST_FX_ID) in the manifest. */
public class ChannelTest extends SdkTest {

    /** The manifest's ST_FX_ID as the SDK reads it. */
    static void setFx(Activity activity, int fxId) {
        // Edits the package info Robolectric serves, so the SDK sees the id the next time it reads
        // metadata; each test sets it before doInit.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("ST_FX_ID", fxId);
    }

    static JSONObject channel(Backend backend, String fxId) throws Exception {
        // Returns the backend's channel entry with that fxId; changes the tests make to it show in
        // the backend's later replies.
        return Backend.find(backend.data.getJSONArray("channels"), "fxId", fxId);
    }

    private void reinit() {
        STJHSDK.getInstance().onDestroy();
        events.clear();
        doInit();
    }

    private void login() throws Exception {
        String token = backend.newToken(backend.account("username", "player01"));
        // The token is issued by the backend for player01, so the saved-token login is accepted.
        activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).edit().putString("stAccessToken", token).commit();
        activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).edit().putString("stRefreshToken", "refresh").commit();
        STJHSDK.getInstance().doLogin(loginListener());
    }

    private ISwitchAccountListener switchListener() {
        return new ISwitchAccountListener() {
            @Override
            public void onSwitchSuccess(STJHOpenUserBean user) {
                events.add("switchSuccess:" + user.getUserId());
            }

            @Override
            public void onSwitchFailure(String result) {
                events.add("switchFailure:" + result);
            }
        };
    }

        private static long behaviourReportsAnswered() {
        // Counts the channel's log lines for answered behaviour reports, which the switch test
        // waits on.
        return ShadowLog.getLogsForTag("CHANNEL_DEBUG_INFO").stream().filter(log -> log.msg.equals("渠道玩家行为上报成功")).count();
    }

    @Test
    public void initUsesTheChannelsConfigurationAndChannel3TheAppsOwnIdAndKey() throws Exception {
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        setFx(activity, 2001);
        doInit();
        assertEquals(Arrays.asList("initSuccess"), events);
        // fx id 2001 maps to channel 1.
        assertEquals(1, STUser.getChannelId());

        setFx(activity, 2003);
        reinit();
        assertEquals(Arrays.asList("initSuccess"), events);
        assertEquals(3, STUser.getChannelId());
        // For channel 3 the last get_fcm request carries the app's own id 10001; reduce keeps the
        // last matching request.
        assertEquals("10001", backend.requests.stream().filter(request -> request.path.equals("sysdk/get_fcm.asp"))
                .reduce((first, last) -> last).get().get("appId"));

        setFx(activity, 9999);
        reinit();
        assertEquals(Arrays.asList("initFailure:渠道不存在"), events);
    }

    @Test
    public void aChannelConfigurationWithoutAnAppIdFailsInit() throws Exception {
        setFx(activity, 2001);
        // Both an empty channelAppId and 0 fail the channel init with the same message.
        channel(backend, "2001").put("channelAppId", "");
        doInit();
        assertEquals(Arrays.asList("initFailure:渠道sdk初始化失败"), events);

        channel(backend, "2001").put("channelAppId", "0");
        reinit();
        assertEquals(Arrays.asList("initFailure:渠道sdk初始化失败"), events);
    }

    @Test
    public void theChannelGuideDisagreeFailsInitAndAgreeIsKept() throws Exception {
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        // privacyProtect 1 makes init show ChannelGuideDialog even though the main guide was
        // agreed.
        channel(backend, "2001").put("privacyProtect", 1);
        setFx(activity, 2001);
        doInit();
        click(latestDialog(ChannelGuideDialog.class), "st_disagree");
        // Disagreeing gives exactly one event, an init failure.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("initFailure:"));

        reinit();
        click(latestDialog(ChannelGuideDialog.class), "st_agree");
        assertEquals(Arrays.asList("initSuccess"), events);

        // A third init shows no guide and succeeds, so the earlier agreement was stored.
        reinit();
        assertEquals(Arrays.asList("initSuccess"), events);
        assertFalse(latestDialogShowing());
    }

    @Test
    public void loginBindsTheMitaTecAccountToAChannelUser() throws Exception {
        setFx(activity, 2001);
        STJHOpenUserBean user = loginSeededPlayer();
        // Login creates a channel user bound to uid 100001, and the SDK hands that user's userId
        // and openId to the game.
        JSONObject bound = channel(backend, "2001").getJSONArray("users").getJSONObject(0);
        assertEquals("100001", bound.getString("uid"));
        assertEquals(bound.getString("userId"), user.getUserId());
        assertEquals(bound.getString("openId"), user.getOpenId());
    }

    @Test
    public void withFcmOnAMinorIsRefusedAndAUserWithoutPiIsCertifiedThenLogsIn() throws Exception {
        JSONObject player = backend.account("username", "player01");
        // With this idCard the token login ends in loginFailure with the minor refusal.
        player.put("idCard", "110101201501011234");
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        setFx(activity, 2001);
        doInit();
        events.clear();
        login();
        waitFor("login result", () -> !events.isEmpty());
        assertEquals(Arrays.asList("loginFailure:未成年禁止登陆"), events);

        // Clearing idCard and pi turns the next login into ChannelCertificationDialog with no
        // login event yet.
        player.put("idCard", "").put("pi", "");
        events.clear();
        login();
        waitFor("certification", () -> ShadowDialog.getLatestDialog() instanceof ChannelCertificationDialog);
        assertTrue(events.isEmpty());

        // The cert listener is set after the dialog is already up and still receives its results.
        STJHSDK.getInstance().setRealNameCertListener(new IRealNameCertListener() {
            @Override
            public void onRealNameCertSuccess(String openId, String userId, String pi, String age) {
                events.add("certSuccess:" + userId + ":" + pi + ":" + age);
            }

            @Override
            public void onRealNameCertFailure(String result) {
                events.add("certFailure:" + result);
            }
        });
        ChannelCertificationDialog dialog = latestDialog(ChannelCertificationDialog.class);
        type(dialog, "st_realName_et", "ZhangSan");
        // This number is refused; the one typed next, which differs in its last character, is
        // accepted.
        type(dialog, "st_cardId_et", "110101199001011234");
        click(dialog, "st_certification");
        waitFor("refusal", () -> !events.isEmpty());
        assertEquals(Arrays.asList("certFailure:身份证号码不正确"), events);

        events.clear();
        type(dialog, "st_cardId_et", "110101199001011237");
        click(dialog, "st_certification");
        waitFor("certification", () -> !events.isEmpty());
        String userId = channel(backend, "2001").getJSONArray("users").getJSONObject(0).getString("userId");
        // The expected age is the current year minus 1990, computed when the test runs.
        String age = String.valueOf(Year.now().getValue() - 1990);
        assertEquals(Arrays.asList("certSuccess:" + userId + ":" + player.getString("pi") + ":" + age), events);

        events.clear();
        // After certification the same token login succeeds with the channel user id.
        login();
        waitFor("login result", () -> !events.isEmpty());
        assertEquals(Arrays.asList("loginSuccess:" + userId), events);
    }

    @Test
    public void withFcmOnAUserWithPiButNoIdNumberLogsInAndSwitchesIn() throws Exception {
        backend.account("username", "player01").put("idCard", "");
        setFx(activity, 2001);
        // A pi without an idCard is enough to log in, and the age comes back empty.
        assertEquals("", loginSeededPlayer().getAge());
        // player02 is added to the backend's accounts so switchAccount can find uid 100002.
        backend.accounts().put(new JSONObject().put("uid", "100002").put("username", "player02").put("nickname", "PlayerTwo")
                .put("avatar", "").put("idCard", "").put("pi", "pi2"));
        STJHSDK.getInstance().setSwitchAccountListener(switchListener());
        STJHUser.getInstance().switchAccount("100002", "PlayerTwo", "");
        waitFor("switch", () -> !events.isEmpty());
        // The switched-in channel user id is expected to be fx2001_100002.
        assertEquals(Arrays.asList("switchSuccess:fx2001_100002"), events);
    }

    @Test
    public void switchAccountReachesOnSwitchSuccessAndOneLogoutResult() throws Exception {
        setFx(activity, 2001);
        loginSeededPlayer();
        backend.accounts().put(new JSONObject().put("uid", "100002").put("username", "player02").put("nickname", "PlayerTwo")
                .put("avatar", "").put("idCard", "110101199203071234").put("pi", "pi2"));
        // Waiting for the login's behaviour report first means the later count of 3 covers exactly
        // the two reports the switch adds.
        waitFor("login behaviour report", () -> behaviourReportsAnswered() == 1);
        STJHSDK.getInstance().setLogoutListener(logoutListener());
        STJHSDK.getInstance().setSwitchAccountListener(switchListener());
        STJHUser.getInstance().switchAccount("100002", "PlayerTwo", "");
        waitFor("switch and its behaviour reports", () -> behaviourReportsAnswered() == 3);
        // The switch must report success first and then exactly one logoutSuccess.
        assertEquals("switchSuccess:fx2001_100002", events.get(0));
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("logoutSuccess:"));
    }

    @Test
    public void roleReportGoesThroughTheDistributionServerAndIsRefusedBeforeLogin() throws Exception {
        setFx(activity, 2001);
        STJHRoleInfo role = new STJHRoleInfo();
        role.setRoleName("Hero");
        role.setRoleId("r1");
        role.setRoleLevel(12);
        role.setRoleServerName("S1");
        role.setRoleMoney(300);
        role.setRoleFightValue("9000");
        IReportRoleListener heard = new IReportRoleListener() {
            @Override
            public void onReportRoleSuccess() {
                events.add("reportSuccess");
            }

            @Override
            public void onReportRoleFailure(String result) {
                events.add("reportFailure:" + result);
            }
        };
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        STJHSDK.getInstance().doReport(role, heard);
        waitFor("report before login", () -> events.size() == 2);
        // Before login the report fails with the not-logged-in message, after initSuccess.
        assertEquals(Arrays.asList("initSuccess", "reportFailure:用户尚未登录"), events);

        login();
        waitFor("login", () -> loggedIn != null);
        // settle lets the login's follow-up work finish before events is cleared.
        settle();
        events.clear();
        STJHSDK.getInstance().doReport(role, heard);
        waitFor("report", () -> !events.isEmpty());
        assertEquals(Arrays.asList("reportSuccess"), events);
        JSONObject reported = channel(backend, "2001").getJSONArray("users").getJSONObject(0).getJSONArray("roles").getJSONObject(0);
        assertEquals("r1", reported.getString("roleId"));
        // The role level arrives at the backend as the string 12.
        assertEquals("12", reported.getString("roleLevel"));
    }

    @Test
    public void logoutAndExitAnswerAtOnceWithTheStoredAccount() throws Exception {
        setFx(activity, 2001);
        STJHOpenUserBean user = loginSeededPlayer();
        // Logout and exit answer without dialogs, and logoutSuccess carries the stored openId,
        // userId and the nickname PlayerOne.
        STJHSDK.getInstance().doLogout(logoutListener());
        STJHSDK.getInstance().doExit(new IExitListener() {
            @Override
            public void onExitSuccess() {
                events.add("exitSuccess");
            }

            @Override
            public void onExitFailure(String result) {
                events.add("exitFailure:" + result);
            }
        });
        waitFor("logout and exit", () -> events.size() == 2);
        assertEquals(Arrays.asList("logoutSuccess:" + user.getOpenId() + ":" + user.getUserId() + ":PlayerOne", "exitSuccess"), events);
        assertFalse(latestDialogShowing());
    }

    /**
     * Records logout results in the openId:userId:nickName form the tests compare, leaving time
     * out.
     */
    private ILogoutListener logoutListener() {
        return new ILogoutListener() {
            @Override
            public void onLogoutSuccess(String openId, String userId, String nickName, String time) {
                events.add("logoutSuccess:" + openId + ":" + userId + ":" + nickName);
            }

            @Override
            public void onLogoutFailure(String result) {
                events.add("logoutFailure:" + result);
            }
        };
    }
}
