/*
 * Shared harness for the SDK tests. Each test gets a fresh Backend, a Robolectric Activity and a
 * bindable FloatViewService, then drives the SDK through the entry points a game uses, and every
 * listener callback is recorded as a string in events. The SDK works asynchronously, so waitFor
 * and settle poll the main looper until a condition or a quiet backend is reached. Teardown
 * settles, calls onDestroy and then writes back the static fields captured from the listed
 * classes. Dialogs are found as ShadowDialog's latest dialog, and views by resource name.
 */
package com.mivovia.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.service.FloatViewService;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.channeldefault.STUser;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.IPayListener;
import com.mivovia.jhsdk.plugins.STJHAnalytics;
import com.mivovia.jhsdk.plugins.STJHDownload;
import com.mivovia.jhsdk.plugins.STJHPay;
import com.mivovia.jhsdk.plugins.STJHPush;
import com.mivovia.jhsdk.plugins.STJHShare;
import com.mivovia.jhsdk.plugins.STJHUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * A game activity on Robolectric with the backend stand-in running; each test ends through the
 * SDK's own teardown, and the static state that has none is put back as it was.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * The same id appears as gId 10001 and as the backend's app record "10001" in the tests.
     */
    protected static final int APP_ID = 10001;
    protected static final String APP_KEY = "k10001secret";
    /**
     * Classes whose non-static-final fields are captured and written back after every test.
     */
    private static final Class<?>[] STATEFUL = {STJHSDK.class, PluginFactory.class, STJHUser.class, STJHPay.class,
            STJHShare.class, STJHPush.class, STJHDownload.class, STJHAnalytics.class, STUser.class, MitaTecSDK.class};
    /**
     * Filled only while empty, at the first setup, so it keeps the values from before any SDK
     * call.
     */
    private static final Map<Field, Object> initialStatics = new HashMap<>();

    protected Backend backend;
    protected Activity activity;
    /** What the game's listeners heard, in order, e.g. "initSuccess". */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startSdkHost() throws Exception {
        backend = Backend.start();
        if (initialStatics.isEmpty()) {
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        // With a null receiver, get reads the static value.
                        initialStatics.put(field, field.get(null));
                    }
                }
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to FloatViewService receives this service's binder, so SDK code that binds it
        // gets a connection under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    @After
    public void endSdkSession() throws Exception {
        // Settling first lets pending backend replies land before the session is destroyed.
        settle();
        STJHSDK.getInstance().onDestroy();
        // Statics are written back after onDestroy, so values written during onDestroy are
        // replaced too.
        for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    /**
     * Runs the main looper until the stand-in has had no request in flight and no new one for a
     * moment, so that no reply of this test reaches the next.
     */
    protected void settle() throws InterruptedException {
        // Settling gives up after five seconds even if the backend never goes quiet.
        long end = System.currentTimeMillis() + 5000;
        int seen = -1;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = backend.requests.size();
            // A pass counts as quiet only when the request count is unchanged and nothing is in
            // flight. Ten quiet passes in a row, about 200 ms with the 20 ms sleep, end the loop;
            // any new request resets the count to 0.
            quiet = now == seen && backend.inFlight.get() == 0 ? quiet + 1 : 0;
            seen = now;
            Thread.sleep(20);
        }
        // A last idle delivers callbacks posted by the final replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets work posted to the main looper run before the
            // condition is evaluated.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wraps the interrupt as unchecked because BooleanSupplier-based callers cannot
                // declare checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        // fail throws AssertionError, so a timeout ends the test here.
        fail("timed out waiting for " + what);
    }

    protected IInitListener initListener() {
        return new IInitListener() {
            @Override
            public void onInitSuccess() {
                events.add("initSuccess");
            }

            @Override
            public void onInitFailure(String result) {
                events.add("initFailure:" + result);
            }
        };
    }

    /** STJHSDK.doInit as a game calls it, waiting for the latest dialog or a result. */
    protected void doInit() {
        // Uses this test's fixed app id and key.
        STJHSDK.getInstance().doInit(activity, APP_ID, APP_KEY, initListener());
        // Returns on the first event or on a showing dialog, e.g. GuideDialog on a first run.
        waitFor("init", () -> !events.isEmpty() || latestDialogShowing());
    }

    protected ILoginListener loginListener() {
        return new ILoginListener() {
            @Override
            public void onLoginSuccess(STJHOpenUserBean user) {
                events.add("loginSuccess:" + user.getUserId());
                // Keeps the user so loginSeededPlayer and waitFor conditions can see that login
                // finished.
                loggedIn = user;
            }

            @Override
            public void onLoginFailure(String result) {
                events.add("loginFailure:" + result);
            }
        };
    }

    /** The user of the last loginSuccess. */
    protected STJHOpenUserBean loggedIn;

    /**
     * Init (the guide already agreed to), then doLogin with a token the stand-in issued for its
     * seeded account "player01", as on a start after an earlier login; returns once the login's
     * own follow-up requests are answered.
     */
    protected STJHOpenUserBean loginSeededPlayer() throws Exception {
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        doInit();
        // Issues a token on the backend for the seeded account, so the saved session is valid
        // without a login dialog.
        String token = backend.newToken(backend.account("username", "player01"));
        activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).edit().putString("stAccessToken", token).commit();
        // The refresh token is a fixed string the tests never check.
        activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).edit().putString("stRefreshToken", "refresh").commit();
        STJHSDK.getInstance().doLogin(loginListener());
        waitFor("login", () -> loggedIn != null);
        // Settling before clearing events keeps login follow-up replies from appearing later as
        // test events.
        settle();
        events.clear();
        return loggedIn;
    }

    /** doPay as a game calls it, giving the dialog it opens (null when it answers at once). */
    protected Dialog pay(double amount, String tradeId) {
        // Resetting ShadowDialog means the latest dialog can only be one that this pay opened.
        ShadowDialog.reset();
        // The event count before the call tells an immediate answer apart from a dialog.
        int heard = events.size();
        STJHSDK.getInstance().doPay("Gems", 1, "g1", amount, tradeId, 7, "role1", "Hero", "ext1", new IPayListener() {
            @Override
            public void onPayCancel() {
                events.add("payCancel");
            }

            @Override
            public void onPaySuccess() {
                events.add("paySuccess");
            }

            @Override
            public void onPayFailure(String result) {
                events.add("payFailure:" + result);
            }
        });
        waitFor("pay page", () -> latestDialogShowing() || events.size() > heard);
        // When a callback arrived, doPay answered without a page (e.g. a zero amount) and null is
        // returned.
        return events.size() > heard ? null : ShadowDialog.getLatestDialog();
    }

    protected static boolean latestDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static <T extends Dialog> T latestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails on a wrong type, a hidden dialog or no dialog at all, naming what was found.
        if (!type.isInstance(dialog) || !dialog.isShowing()) {
            fail("expected a showing " + type.getSimpleName() + " but the latest dialog is " + dialog);
        }
        return type.cast(dialog);
    }

    protected static View view(Dialog dialog, String id) {
        // ResourceUtils.getId resolves the name to an id in the dialog's own context, so tests can
        // use layout names.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }
}
