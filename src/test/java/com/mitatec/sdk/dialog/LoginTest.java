/*
 * Drives the login flows end to end: each test opens SDK dialogs, types into and clicks their
 * views by resource name, and waits on the backend fixture or on the loggedIn field that
 * loginListener fills. openLoginDialog is the usual entry point, and loginWithPassword relies on
 * it having shown a LoginDialog. Tests that log in twice clear loggedIn first, because
 * waitForLogin returns as soon as it is non-null. Account changes such as player01's idCard are
 * made on backend before any dialog opens, so the login reply already carries them.
 */
package com.mitatec.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.LogoutListener;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.testing.SdkTest;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.boxapp.LoginInfoProvider;

public class LoginTest extends SdkTest {
    /**
     * Put on player01's account as idCard in the minor tests, where the SDK is expected to apply
     * its minor rules to that account.
     */
    private static final String MINOR_ID = "440306201006154324";
    /**
     * Accepted by CertificationDialog in the last test, while 110101199003071234, which differs
     * only in its final character, is refused there.
     */
    private static final String ADULT_ID = "110101199003071233";

    /** Init with the guide agreed to, then doLogin with no saved token: the login dialog. */
    private LoginDialog openLoginDialog() {
        // commit() writes the flag synchronously rather than in the background as apply() would,
        // so doInit on the next line already sees the guide as agreed.
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        STJHSDK.getInstance().doLogin(loginListener());
        // latestDialog is read only after the wait, so it returns the dialog that doLogin showed
        // rather than an earlier one.
        waitFor("login dialog", () -> latestDialogShowing());
        return latestDialog(LoginDialog.class);
    }

    private void loginWithPassword(String userId, String pwd) {
        // Looks the dialog up on each call, so it also works on the fresh LoginDialog that
        // registration or a password reset brings back.
        LoginDialog dialog = latestDialog(LoginDialog.class);
        type(dialog, "st_userId_et", userId);
        type(dialog, "st_pwd_et", pwd);
        click(dialog, "st_login");
    }

    private void waitForLogin() {
        // Returns as soon as loggedIn is non-null, so a test that logs in a second time sets
        // loggedIn to null first.
        waitFor("login", () -> loggedIn != null);
    }

    /** Types the phone, asks for a code and gives back the code the stand-in sent. */
    private String sendCode(Dialog dialog, String phoneId, String sendId, String phone) {
        type(dialog, phoneId, phone);
        click(dialog, sendId);
        // The backend records each issued code under its phone number; the wait ends once the send
        // request has been handled.
        waitFor("sms code", () -> backend.smsCodes.containsKey(phone));
        return backend.smsCodes.get(phone);
    }

    private void waitForToast(String text) {
        // Checks only the text of the most recent toast, so a later toast that replaces the
        // expected one keeps this condition false.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Where the stand-in's page at url sends the browser. */
    private static String pageRedirect(String url) throws Exception {
        // Reads the whole page as UTF-8 and returns the first quoted target of a location.href
        // assignment; assertTrue fails the test when the page has none, and try-with-resources
        // closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("location.href='([^']*)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    @Test
    public void accountAndPasswordLoginAndAWrongPasswordRefused() {
        openLoginDialog();
        // A wrong password must leave loggedIn null and show the refusal as a toast.
        loginWithPassword("player01", "wrong-pwd");
        waitForToast("用户名或密码错误");
        assertNull(loggedIn);

        loginWithPassword("player01", "secret123");
        waitForLogin();
        assertEquals("player01", loggedIn.getUserId());
        assertEquals("100001", loggedIn.getOpenId());
        // The token handed to the game must be one the backend issued.
        assertTrue(backend.tokens.containsKey(loggedIn.getToken()));
        assertTrue(MitaTecSDK.getLogged());
        // The float view is added through the window manager rather than a dialog, so the test
        // looks for its resource id among the manager's views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v.getId() == ResourceUtils.getId(activity, "st_float_view")));
        // The behaviour report is sent after login, so the test waits for its request instead of
        // checking at once.
        waitFor("behaviour report", () -> backend.requests.stream().anyMatch(r -> r.path.equals("api/userbehavior.asp")));
        assertFalse(latestDialogShowing());
    }

    @Test
    public void tokenLoginOnTheNextStartAndAnUnknownTokenOpensTheLoginDialog() throws Exception {
        // loginSeededPlayer logs in by saved token, and no dialog may be left showing on that
        // path.
        assertEquals("player01", loginSeededPlayer().getUserId());
        assertFalse(latestDialogShowing());

        // onDestroy ends the first session, and clearing backend.tokens makes the saved token
        // unknown, so the next doLogin falls back to the login dialog and loggedIn stays null.
        STJHSDK.getInstance().onDestroy();
        backend.tokens.clear();
        loggedIn = null;
        doInit();
        STJHSDK.getInstance().doLogin(loginListener());
        waitFor("login dialog", () -> latestDialogShowing());
        latestDialog(LoginDialog.class);
        assertNull(loggedIn);
    }

    @Test
    public void guestFromTheMobileLoginDialog() {
        // The mobile icon switches to MobileLoginDialog, whose guest icon logs in without any
        // input; guest user ids end in @st.
        click(openLoginDialog(), "st_mobileIv");
        click(latestDialog(MobileLoginDialog.class), "st_guestIv");
        waitForLogin();
        assertTrue(loggedIn.getUserId().endsWith("@st"));
        assertTrue(backend.tokens.containsKey(loggedIn.getToken()));
    }

    @Test
    public void mobileNumberWithTheIssuedCode() throws Exception {
        click(openLoginDialog(), "st_mobileIv");
        MobileLoginDialog dialog = latestDialog(MobileLoginDialog.class);
        String code = sendCode(dialog, "st_login_phone_et", "st_phone_login_SendCode", "13800000001");
        // 000000 is not the issued code, so this first attempt is refused.
        type(dialog, "st_phoneLogin_code_et", "000000");
        click(dialog, "st_phoneLogin");
        waitForToast("验证码错误");
        // Advancing the main looper clock by 60 seconds runs everything scheduled within that
        // time; after it the send button must be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(dialog, "st_phone_login_SendCode").isEnabled());

        type(dialog, "st_phoneLogin_code_et", code);
        click(dialog, "st_phoneLogin");
        waitForLogin();
        assertEquals("player01", loggedIn.getUserId());
        settle();
        // settle lets pending work finish before counting: the refused attempt and the accepted
        // one make exactly two phoneLogin requests.
        assertEquals(2, backend.requests.stream().filter(r -> "phoneLogin".equals(r.params.get("action"))).count());
    }

    @Test
    public void registerThenLogIn() {
        click(openLoginDialog(), "st_register");
        RegisterDialog dialog = latestDialog(RegisterDialog.class);
        String code = sendCode(dialog, "st_phoneNumber", "st_sendCode", "13900000002");
        type(dialog, "st_smsCode", code);
        type(dialog, "st_registerPwd", "newpass1");
        click(dialog, "st_phoneRegister");
        // With the agreement checkbox unticked, registration is refused with a toast.
        waitForToast("请阅读并同意用户注册协议");

        click(dialog, "st_regCheckBox");
        click(dialog, "st_phoneRegister");
        // A successful registration returns to a LoginDialog, and the new account logs in with the
        // phone number as its user id.
        waitFor("login dialog", () -> latestDialogShowing() && latestDialog(Dialog.class) instanceof LoginDialog);
        loginWithPassword("13900000002", "newpass1");
        waitForLogin();
        assertEquals("13900000002", loggedIn.getUserId());
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() {
        click(openLoginDialog(), "st_forgetPwd");
        ForgetPwdDialog dialog = latestDialog(ForgetPwdDialog.class);
        String code = sendCode(dialog, "st_find_phoneNumber", "st_find_sendCode", "13800000001");
        type(dialog, "st_smsCode", code);
        type(dialog, "st_newPwd_et", "newpass9");
        click(dialog, "st_findByPhone");
        // After the reset a LoginDialog is showing again and player01 logs in with newpass9.
        waitFor("login dialog", () -> latestDialogShowing() && latestDialog(Dialog.class) instanceof LoginDialog);
        loginWithPassword("player01", "newpass9");
        waitForLogin();
        assertEquals("100001", loggedIn.getOpenId());
    }

    @Test
    public void qqPageJsRedirectFromTheLoginHostOnlyThenPay() throws Exception {
        LoginDialog loginDialog = openLoginDialog();
        click(loginDialog, "st_qqIv");
        click(latestDialog(TrdLoginDialog.class), "st_close_WV");
        // Closing the web dialog must leave the LoginDialog showing underneath it.
        assertTrue(loginDialog.isShowing());
        click(loginDialog, "st_qqIv");
        WebView web = (WebView) view(latestDialog(TrdLoginDialog.class), "st_common_web_view");
        // The web view's first page redirects to the QQ page, and that page, given the qq_openid
        // stored for the first seeded QQ login, redirects to js, the URL that completes the login.
        String qqPage = pageRedirect(shadowOf(web).getLastLoadedUrl());
        String qqOpenid = backend.data.getJSONArray("qqLogins").getJSONObject(0).getString("qqOpenid");
        String js = pageRedirect(qqPage + "&qq_openid=" + qqOpenid);

        // Offering js while the web view is on another host must not log in; idling the looper
        // runs any posted work before the assert.
        web.loadUrl("https://m.gamehub.example/other.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, js);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loggedIn);

        // The same js offered from the QQ page itself is accepted and logs in the account bound to
        // that QQ openid.
        web.loadUrl(qqPage);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, js);
        waitForLogin();
        assertEquals("100001", loggedIn.getOpenId());
        assertEquals("player01", loggedIn.getUserId());
        assertTrue(backend.tokens.containsKey(loggedIn.getToken()));
        // The issued token must not appear in any TANG_DEBUG_INFO log message, and no shown dialog
        // may still be showing.
        assertTrue(ShadowLog.getLogsForTag("TANG_DEBUG_INFO").stream().noneMatch(log -> log.msg.contains(loggedIn.getToken())));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Once logged in this way, pay is expected to open a PayDialog.
        assertTrue(pay(6.0, "t1") instanceof PayDialog);
    }

    @Test
    public void theBoxAppsAccountThroughTheMobileLoginDialog() throws Exception {
        // The box app is signed in before the login dialog opens; its icon in MobileLoginDialog
        // then logs in with that account.
        LoginInfoProvider.install().signIn("player01", "secret123");
        click(openLoginDialog(), "st_mobileIv");
        click(latestDialog(MobileLoginDialog.class), "st_mitaTecSybIv");
        waitForLogin();
        assertEquals("player01", loggedIn.getUserId());
        // The token from this login is also saved under stAccessToken, the preference the token
        // login reads.
        assertEquals(loggedIn.getToken(), activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).getString("stAccessToken", ""));
    }

    @Test
    public void theBoxAppsAccountThroughItsBroadcast() throws Exception {
        LoginInfoProvider box = LoginInfoProvider.install();
        openLoginDialog();
        // Here the box app signs in after the dialog is already open, and the broadcast alone must
        // bring that account in.
        box.signIn("player01", "secret123");
        activity.sendBroadcast(new Intent("com.mivovia.syb.USER_LOGGED_IN"));
        waitForLogin();
        assertEquals("player01", loggedIn.getUserId());
    }

    @Test
    public void aMinorGetsTheNoticeToLogInAgainAndOnATokenLoginTheTimeOverNotice() throws Exception {
        backend.account("username", "player01").put("idCard", MINOR_ID);
        backend.app("10001").put("fcmType", "0");
        openLoginDialog();
        loginWithPassword("player01", "secret123");
        waitForLogin();
        // The password login succeeds but is followed by a MsgDialog whose button logs the minor
        // out and brings back the LoginDialog.
        MsgDialog notice = latestDialog(MsgDialog.class);
        click(notice, "st_msg_btn");
        assertFalse(MitaTecSDK.getLogged());
        latestDialog(LoginDialog.class);

        // On the token path the notice differs: its button finishes the activity.
        STJHSDK.getInstance().onDestroy();
        loggedIn = null;
        loginSeededPlayer();
        click(latestDialog(MsgDialog.class), "st_msg_btn");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMinorsTokenLoginWithinTheThreeHoursPlaysOnUntilTheyEndWithOneTimeOutReceiver() throws Exception {
        backend.account("username", "player01").put("idCard", MINOR_ID);
        // The recorded play start is one hour ago (3,600,000 ms), so the alarm is expected at
        // start plus 10,800,000 ms, two hours from now.
        long start = System.currentTimeMillis() - 60 * 60 * 1000;
        // The record holds the user id, a bar, then the start time in milliseconds.
        activity.getSharedPreferences("stChildTimeRecord", Context.MODE_PRIVATE).edit().putString("stChildTimeRecord", "player01|" + start).commit();
        loginSeededPlayer();
        assertFalse(latestDialogShowing());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(start + 3 * 60 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        // A second doLogin in the same session must not register another timeout receiver, and
        // onDestroy must unregister the one there is.
        STJHSDK.getInstance().doLogin(loginListener());
        settle();
        assertEquals(1, timeOutReceivers());
        STJHSDK.getInstance().onDestroy();
        assertEquals(0, timeOutReceivers());
    }

    @Test
    public void aMinorLoggingInTwiceInThePlayingHourHasOneTimeOutReceiver() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Sets a UTC calendar to 20:00 on the Friday of the current week, keeping the current
        // seconds, then installs a zone whose raw offset is that instant minus now, so local
        // clocks read that Friday evening; the offset stays under seven days (604,800,000 ms),
        // which fits the int cast.
        Calendar friday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        friday.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        friday.set(Calendar.HOUR_OF_DAY, 20);
        friday.set(Calendar.MINUTE, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (friday.getTimeInMillis() - System.currentTimeMillis()), "PlayingHour"));
        try {
            backend.account("username", "player01").put("idCard", MINOR_ID);
            openLoginDialog();
            loginWithPassword("player01", "secret123");
            waitForLogin();
            // Logging out and in again within that hour must still leave exactly one receiver
            // registered.
            MitaTecSDK.doLogout(new LogoutListener());
            loggedIn = null;
            loginWithPassword("player01", "secret123");
            waitForLogin();
            assertEquals(1, timeOutReceivers());
        } finally {
            // Restores the JVM's default zone so later tests are not shifted.
            TimeZone.setDefault(zone);
        }
    }

    private long timeOutReceivers() {
        // Counts receivers registered on the application whose filter carries the timeout action.
        return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("MitaTecChildPlayTimeOut")).count();
    }

    @Test
    public void anAccountWithNoIdNumberIsVerifiedThroughCertificationDialog() throws Exception {
        // Empty idCard and pi leave the account unverified, so CertificationDialog follows the
        // login.
        JSONObject account = backend.account("username", "player01").put("idCard", "").put("pi", "");
        openLoginDialog();
        loginWithPassword("player01", "secret123");
        waitForLogin();
        CertificationDialog dialog = latestDialog(CertificationDialog.class);
        click(dialog, "st_certification");
        // The empty-name check sends no request, so the toast is read at once rather than awaited.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(dialog, "st_realName_et", "李四");
        type(dialog, "st_cardId_et", "110101199003071234");
        click(dialog, "st_certification");
        waitForToast("身份证号码不正确");

        type(dialog, "st_cardId_et", ADULT_ID);
        click(dialog, "st_certification");
        // Success closes the dialog; the SDK then holds ADULT_ID and the pi the backend wrote to
        // the account, and the account stores the real name.
        waitFor("verified", () -> !dialog.isShowing());
        assertEquals(ADULT_ID, MitaTecSDK.getUserData().getCardId());
        assertEquals(account.getString("pi"), MitaTecSDK.getPi());
        assertEquals("李四", account.getString("realname"));
    }
}
