/*
 * Runs a whole session of ExampleGameActivity under Robolectric and acts only where a person or
 * the host would. It starts the test backend, then maps the float view service's component to a
 * bound instance so that the SDK's bindService succeeds. Then it builds the activity, which starts
 * the SDK chain by itself. The test then waits for each dialog in turn: the guide, login and pay.
 * It clicks or types in each one and ends by driving the activity through pause, resume, stop and
 * destroy.
 */
package com.mivovia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitatec.sdk.dialog.GuideDialog;
import com.mitatec.sdk.dialog.LoginDialog;
import com.mitatec.sdk.dialog.PayDialog;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * Runs ExampleGameActivity under Robolectric against the backend stand-in. It does only the host's
 * part (binding the float view service) and the player's (agreeing to the guide, typing the
 * stand-in's seeded account, the pay page's answer); the game and the SDK do the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Polls until the latest dialog Robolectric saw is of the wanted class and is showing, then
     * returns it cast. A dialog that exists but is hidden does not count.
     */
    private static <T extends Dialog> T await(Class<T> type) {
        SdkTest.waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void player(String does) {
        System.out.println("[player] " + does);
    }

    @Test
    public void run() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Without this mapping the shadow application has no service for the float view component,
        // and the SDK's bind would not connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        // setup() runs create, start and resume, so onCreate's doInit fires here and the dialogs
        // follow from that.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();

        GuideDialog guide = await(GuideDialog.class);
        player("agrees to the guide");
        guide.findViewById(ResourceUtils.getId(app, "st_agree")).performClick();

        LoginDialog login = await(LoginDialog.class);
        player("logs in as player01");
        ((TextView) login.findViewById(ResourceUtils.getId(app, "st_userId_et"))).setText("player01");
        ((TextView) login.findViewById(ResourceUtils.getId(app, "st_pwd_et"))).setText("secret123");
        login.findViewById(ResourceUtils.getId(app, "st_login")).performClick();

        PayDialog pay = await(PayDialog.class);
        WebView page = pay.findViewById(ResourceUtils.getId(app, "st_payWebView"));
        // The regex drops everything from the first '?', so "page.html?a=1&b=2" prints as
        // "page.html".
        player("pays on " + shadowOf(page).getLastLoadedUrl().replaceAll("\\?.*", ""));
        ((PayDialog.JSInterface) shadowOf(page).getJavascriptInterface("mitatec")).setPayStatus("1");
        // The dialog closing is the only sign the test waits on that the pay result was handled.
        SdkTest.waitFor("pay result", () -> !pay.isShowing());

        // The extra pause/resume round trip exercises the forwarded SDK hooks more than once
        // before stop and destroy.
        game.pause().resume().pause().stop().destroy();
    }
}
