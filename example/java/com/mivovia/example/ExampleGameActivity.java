/*
 * Plays a game's side of the SDK. onCreate starts init, and each success callback starts the next
 * call, so login runs only after init succeeds, the role report only after login, and the purchase
 * only after the report. A failure callback prints its reason and ends the chain at that step,
 * with no retry. The lifecycle overrides forward pause, resume and destroy to the same STJHSDK
 * singleton that handled the calls.
 */
package com.mivovia.example;

import android.app.Activity;
import android.os.Bundle;

import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHOpenUserBean;
import com.mivovia.jhsdk.bean.STJHRoleInfo;
import com.mivovia.jhsdk.listener.IInitListener;
import com.mivovia.jhsdk.listener.ILoginListener;
import com.mivovia.jhsdk.listener.IPayListener;
import com.mivovia.jhsdk.listener.IReportRoleListener;

/**
 * A game's activity using the SDK: init, then login, then a role report and a purchase, each
 * listener's result printed. It relies on the application meta-data of the SDK's manifest:
 * ST_CHANNEL_ID, ST_FX_ID (0: the default channel) and ST_PLUGIN_1 / ST_PLUGIN_2 naming the
 * channel's user and pay plugins.
 */
public class ExampleGameActivity extends Activity {
    static final int APP_ID = 10001;
    static final String APP_KEY = "k10001secret";

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the context doInit is given. The result comes back through the
        // listener, not as a return value.
        STJHSDK.getInstance().doInit(this, APP_ID, APP_KEY, new IInitListener() {
            @Override
            public void onInitSuccess() {
                print("init success");
                // Login starts from inside the init success callback, so it can never run against
                // an SDK that is not yet initialised.
                login();
            }

            @Override
            public void onInitFailure(String result) {
                print("init failure: " + result);
            }
        });
    }

    private void login() {
        STJHSDK.getInstance().doLogin(new ILoginListener() {
            @Override
            public void onLoginSuccess(STJHOpenUserBean user) {
                // Age is printed as the bean returns it. The getters are read straight after a
                // success, with no null check on user.
                print("login success: userId=" + user.getUserId() + " nickname=" + user.getNickname() + " age=" + user.getAge());
                reportRole();
            }

            @Override
            public void onLoginFailure(String result) {
                print("login failure: " + result);
            }
        });
    }

    private void reportRole() {
        // The role is built fresh for each report. The numeric fields are plain ints and the fight
        // value is a string.
        STJHRoleInfo role = new STJHRoleInfo();
        role.setRoleId("role-1");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        role.setRoleServerId(1);
        role.setRoleServerName("S1");
        role.setRoleMoney(300);
        role.setRoleFightValue("4200");
        // The event time is the current wall-clock time in milliseconds since the epoch.
        role.setHappenedTime(System.currentTimeMillis());
        STJHSDK.getInstance().doReport(role, new IReportRoleListener() {
            @Override
            public void onReportRoleSuccess() {
                print("role report success");
                pay();
            }

            @Override
            public void onReportRoleFailure(String result) {
                print("role report failure: " + result);
            }
        });
    }

    private void pay() {
        // Passes the role id and name given in reportRole ("role-1", "Hero") again here, next to
        // the item name, price and order id.
        STJHSDK.getInstance().doPay("60 gems", 1, "gems60", 6.0, "order-1", 1, "role-1", "Hero", "ext-1", new IPayListener() {
            @Override
            public void onPayCancel() {
                print("pay cancelled");
            }

            @Override
            public void onPaySuccess() {
                print("pay success");
            }

            @Override
            public void onPayFailure(String result) {
                print("pay failure: " + result);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        STJHSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        STJHSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK hears about destroy before the activity's own teardown, the reverse of pause and
        // resume, which call super first.
        STJHSDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
