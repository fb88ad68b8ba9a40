/*
 * Covers the session calls made after init: role reports, logout, the exit prompts, real-name
 * certification, anti-addiction queries and onDestroy. A single Heard instance serves as every
 * listener and turns each callback into a string in events, so each test asserts one exact ordered
 * sequence. Before-login cases start from initWithoutLogin. Logged-in cases use loginSeededPlayer
 * and cross-check against the account the test backend stores for player01. Tests that need both
 * end the first session with onDestroy before logging in.
 */
package com.mivovia.channeldefault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.ExitAppDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.listener.IExitListener;
import com.mivovia.jhsdk.listener.ILogoutListener;
import com.mivovia.jhsdk.listener.IQueryAntiAddictionListener;
import com.mivovia.jhsdk.listener.IRealNameCertListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;
import com.mivovia.testing.SdkTest;

import java.time.Year;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends SdkTest {

    /** Every session listener at once, each result kept in events. */
    private class Heard implements IReportRoleListener, ILogoutListener, IExitListener, IRealNameCertListener,
            IQueryAntiAddictionListener {
        public void onReportRoleSuccess() { events.add("reportSuccess"); }
        public void onReportRoleFailure(String result) { events.add("reportFailure:" + result); }
        /**
         * Logout, certification and query strings embed openId and userId, so tests can match them
         * against the user that login returned.
         */
        public void onLogoutSuccess(String openId, String userId, String nickname, String time) { events.add("logoutSuccess:" + openId + ":" + userId); }
        public void onLogoutFailure(String result) { events.add("logoutFailure:" + result); }
        public void onExitSuccess() { events.add("exitSuccess"); }
        public void onExitFailure(String result) { events.add("exitFailure:" + result); }
        public void onRealNameCertSuccess(String openId, String userId, String pi, String age) { events.add("certSuccess:" + openId + ":" + userId + ":" + pi + ":" + age); }
        public void onRealNameCertFailure(String result) { events.add("certFailure:" + result); }
        public void onQueryAntiAddictionSuccess(String openId, String userId, String pi, String age) { events.add("query:" + openId + ":" + userId + ":" + pi + ":" + age); }
        public void onQueryAntiAddictionFailure(String result) { events.add("queryFailure:" + result); }
    }

    /**
     * An inner class, so its callbacks append to this test instance's events list.
     */
    private final Heard heard = new Heard();

    /** Init with the guide already agreed to, no account yet. */
    private void initWithoutLogin() {
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        // Drops initSuccess so that assertions see only what the session call itself produced.
        events.clear();
    }


    /**
     * Builds a fully filled role; tests vary only the name and server, e.g. an empty name to check
     * the report is dropped.
     */
    private static STJHRoleInfo role(String name, String server) {
        STJHRoleInfo role = new STJHRoleInfo();
        role.setRoleName(name);
        role.setRoleId("r1");
        role.setRoleLevel(12);
        role.setRoleServerName(server);
        role.setRoleMoney(300);
        role.setRoleFightValue("4500");
        return role;
    }

    private static void idle() {
        // A condition that is already true still idles the main looper once, which delivers posted
        // toasts, dialogs and callbacks.
        waitFor("main looper", () -> true);
    }

    @Test
    public void roleReportBeforeLoginOnlyToastsAndAnEmptyRoleIsNotSent() throws Exception {
        initWithoutLogin();
        STJHSDK.getInstance().doReport(role("Hero", "S1"), heard);
        idle();
        // Before login the report reaches neither the listener nor the backend; only a toast is
        // shown.
        assertEquals("用户尚未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), events);

        // Ends the session from initWithoutLogin, so loginSeededPlayer can init again from
        // scratch.
        STJHSDK.getInstance().onDestroy();
        loginSeededPlayer();
        // The empty-named role is reported first. Yet only one reportSuccess and one stored role,
        // Hero, are expected, so this report must be dropped without a callback.
        STJHSDK.getInstance().doReport(role("", "S1"), heard);
        STJHSDK.getInstance().doReport(role("Hero", "S1"), heard);
        waitFor("role report", () -> !events.isEmpty());
        assertEquals(Arrays.asList("reportSuccess"), events);
        JSONArray roles = backend.account("username", "player01").getJSONArray("roles");
        assertEquals(1, roles.length());
        assertEquals("Hero", roles.getJSONObject(0).getString("roleName"));
        // The fight value is sent as the string given in role, unchanged.
        assertEquals("4500", roles.getJSONObject(0).getString("fightValue"));
    }

    @Test
    public void logoutReportsOnlySuccessAndOpensLoginDialog() throws Exception {
        STJHOpenUserBean user = loginSeededPlayer();
        STJHSDK.getInstance().doLogout(heard);
        waitFor("logout", () -> !events.isEmpty());
        idle();
        // Only a success event is expected, carrying the login's openId and player01 as the user
        // id.
        assertEquals(Arrays.asList("logoutSuccess:" + user.getOpenId() + ":player01"), events);
        // latestDialog fails unless a LoginDialog is showing, so logout must reopen login and
        // clear the logged flag.
        latestDialog(LoginDialog.class);
        assertFalse(MitaTecSDK.getLogged());
    }

    @Test
    public void exitAndContinueAndTheLoginDialogsExitPromptBeforeAnyDoExit() {
        initWithoutLogin();
        STJHSDK.getInstance().doLogin(loginListener());
        idle();
        LoginDialog login = latestDialog(LoginDialog.class);
        // Pressing back on the login dialog opens the exit prompt without any doExit call.
        // Confirming that prompt produces no exit event.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitAppDialog prompt = latestDialog(ExitAppDialog.class);
        click(prompt, "st_exit_bt");
        assertFalse(prompt.isShowing());
        assertEquals(Collections.emptyList(), events);

        // The first doExit is confirmed with st_exit_bt and gives exitSuccess. The second is
        // declined with st_continue_bt and gives exitFailure.
        STJHSDK.getInstance().doExit(heard);
        idle();
        click(latestDialog(ExitAppDialog.class), "st_exit_bt");
        STJHSDK.getInstance().doExit(heard);
        idle();
        ExitAppDialog second = latestDialog(ExitAppDialog.class);
        click(second, "st_continue_bt");
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList("exitSuccess", "exitFailure:用户取消退出"), events);
    }

    @Test
    public void certificationRefusesAMalformedIdThenKeepsPiAndAge() throws Exception {
        STJHOpenUserBean user = loginSeededPlayer();
        STJHSDK.getInstance().doRealNameCertification(heard);
        idle();
        ChannelCertificationDialog dialog = latestDialog(ChannelCertificationDialog.class);
        type(dialog, "st_realName_et", "LiSi");
        // The two ID numbers differ only in their last digit. The one ending in 6 is refused with
        // a failure event, and the dialog stays open for a retry.
        type(dialog, "st_cardId_et", "110101201001010016");
        click(dialog, "st_certification");
        waitFor("refusal", () -> !events.isEmpty());
        assertEquals(Arrays.asList("certFailure:身份证号码不正确"), events);
        assertTrue(dialog.isShowing());

        events.clear();
        // Only the ID field is retyped; the name typed before is kept.
        type(dialog, "st_cardId_et", "110101201001010015");
        click(dialog, "st_certification");
        waitFor("certification", () -> !events.isEmpty());
        JSONObject account = backend.account("username", "player01");
        // The expected age is the current year minus 2010, the birth year the test takes for this
        // ID.
        String age = String.valueOf(Year.now().getValue() - 2010);
        assertEquals(Arrays.asList("certSuccess:" + user.getOpenId() + ":player01:" + account.getString("pi") + ":" + age), events);
        assertEquals("110101201001010015", account.getString("idCard"));
        // After certification STUser holds the same pi and age that the backend stored.
        assertEquals(account.getString("pi"), STUser.getChannelPi());
        assertEquals(age, STUser.getChannelAge());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void antiAddictionQueryFailsBeforeLoginAndGivesTheStoredAccountAfter() throws Exception {
        initWithoutLogin();
        // With no login, even a null openId gets a failure answer rather than an exception.
        STJHSDK.getInstance().doQueryAntiAddiction(heard, null);
        idle();
        assertEquals(Arrays.asList("queryFailure:用户未登陆"), events);

        STJHSDK.getInstance().onDestroy();
        events.clear();
        STJHOpenUserBean user = loginSeededPlayer();
        STJHSDK.getInstance().doQueryAntiAddiction(heard, user.getOpenId());
        idle();
        // After login, the query answers with the user's stored values, so pi and age match what
        // login returned.
        assertEquals(Arrays.asList("query:" + user.getOpenId() + ":player01:" + user.getPi() + ":" + user.getAge()), events);
    }

    @Test
    public void onDestroyEndsTheSession() throws Exception {
        loginSeededPlayer();
        STJHSDK.getInstance().onDestroy();
        // onDestroy clears the MitaTecSDK singleton as well as the logged flag.
        assertNull(MitaTecSDK.getInstance());
        assertFalse(MitaTecSDK.getLogged());
    }
}
