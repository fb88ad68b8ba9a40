/*
 * Drives doPay through the shared harness along three paths: a logged-in player's pay page, a
 * guest who must bind an account before paying, and a distribution channel. Pay results are
 * injected through the page's JavaScript bridge rather than by loading the page. Each resulting
 * listener call lands in events as a string, so the tests compare ordered event lists. Two tests
 * also read the test backend's stored orders and requests to cross-check what the SDK sent.
 */
package com.mivovia.channeldefault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.dialog.BindAccountDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.testing.SdkTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkTest {

    /**
     * The page is never rendered, so the URL its WebView shadow last recorded is the only record
     * of what doPay asked the server for.
     */
    private static String pageUrl(Dialog page) {
        return shadowOf((WebView) view(page, "st_payWebView")).getLastLoadedUrl();
    }

    /** What the page answers through the JavaScript interface "mitatec". */
    private static void answer(Dialog page, String status) {
        ((PayDialog.JSInterface) shadowOf((WebView) view(page, "st_payWebView")).getJavascriptInterface("mitatec")).setPayStatus(status);
        // Setting a status makes the pay dialog close itself; returning only once it has closed
        // means the main looper has handled the status before the caller moves on.
        waitFor("pay status", () -> !page.isShowing());
    }

    /**
     * Sends a real HTTP request to the test backend and parses the reply as JSON. A null form
     * gives a GET; otherwise writing the body with setDoOutput turns the request into a POST.
     */
    private static JSONObject call(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For a status of 400 or more, getInputStream throws, so a refused request fails the test
        // instead of being parsed.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString("UTF-8"));
        }
    }

    @Test
    public void payPageCarriesASignedOrderAndItsStatusesReachTheGame() throws Exception {
        loginSeededPlayer();
        Dialog page = pay(6.0, "t1");
        assertTrue(page instanceof PayDialog);
        String url = pageUrl(page);
        assertTrue(url.startsWith("https://www.gamesdk.example/sysdk/sySdkPay.asp?"));
        // Loading the page URL directly returns the order the server built from it, with the
        // game's trade id t1 as payId.
        JSONObject order = call(url, null);
        assertEquals(200, order.getInt("code"));
        assertEquals("t1", order.getJSONObject("data").getString("payId"));
        // The order is already stored on the account but stays unpaid until the page reports a
        // status.
        assertEquals("unpaid", backend.account("username", "player01").getJSONArray("orders").getJSONObject(0).getString("status"));

        // The expected mapping is: "1" gives paySuccess, "0" a payFailure with a fixed text, "2"
        // payCancel. Closing the fourth dialog with cancel also gives payCancel.
        answer(page, "1");
        answer(pay(6.0, "t2"), "0");
        answer(pay(6.0, "t3"), "2");
        pay(6.0, "t4").cancel();
        // The cancel callback is posted rather than delivered at once, so the test polls until all
        // four events are present.
        waitFor("cancel", () -> events.size() == 4);
        assertEquals(Arrays.asList("paySuccess", "payFailure:支付失败", "payCancel", "payCancel"), events);
    }

    @Test
    public void aGuestBindsAnAccountAndThenPays() throws Exception {
        // Recording the guide as agreed lets doInit succeed without showing GuideDialog.
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        // Creates a guest account for device d1 and game 10001 on the backend. Its access token is
        // stored next, so doLogin resumes it as a saved session.
        JSONObject guest = call("https://www.gamesdk.example/sysdk/account.asp?action=try", "UdID=d1&gId=10001").getJSONObject("data");
        activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).edit().putString("stAccessToken", guest.getString("accessToken")).commit();
        activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).edit().putString("stRefreshToken", "refresh").commit();
        STJHSDK.getInstance().doLogin(loginListener());
        waitFor("guest login", () -> loggedIn != null);
        // Clears the init and login events, so only pay results remain to be checked.
        events.clear();

        // For a guest, doPay opens BindAccountDialog instead of the pay page.
        pay(6.0, "t1");
        BindAccountDialog bind = latestDialog(BindAccountDialog.class);
        // The first attempt uses the short name "new". Two clicks but only one bind request are
        // expected below, so that attempt must be rejected before it reaches the backend.
        type(bind, "st_bind_userId_ET", "new");
        type(bind, "st_bindPwd_ET", "secret123");
        click(bind, "st_bindTry");
        type(bind, "st_bind_userId_ET", "newplayer");
        click(bind, "st_bindTry");
        waitFor("bind", () -> !bind.isShowing());
        assertEquals(1, backend.requests.stream().filter(request -> "bind".equals(request.get("action"))).count());
        assertEquals("newplayer", MitaTecSDK.getStUsername());
        assertEquals("secret123", backend.account("username", "newplayer").getString("password"));

        // After binding, the same trade id t1 pays normally. The first pay call added nothing to
        // events.
        answer(pay(6.0, "t1"), "1");
        assertEquals(Arrays.asList("paySuccess"), events);
    }

    @Test
    public void aDistributionChannelPaysTheBillOfTheDistributionServer() throws Exception {
        // Sets distribution id 2001 before login, so the pay URL is built for that distribution.
        ChannelTest.setFx(activity, 2001);
        loginSeededPlayer();
        Uri url = Uri.parse(pageUrl(pay(6.0, "t1")));
        // With a distribution set, the trade id goes out prefixed, e.g. FX2001_t1. The extra field
        // joins the channel user id and the game's ext1 with a bar.
        assertEquals("FX2001_t1", url.getQueryParameter("payId"));
        assertEquals(STUser.getChannelUserId() + "|ext1", url.getQueryParameter("extra"));

        // An amount of 0 is refused before any dialog opens. pay returns null because a failure
        // event arrived instead.
        assertEquals(null, pay(0, "t2"));
        assertEquals(Arrays.asList("payFailure:订单金额错误"), events);
    }
}
