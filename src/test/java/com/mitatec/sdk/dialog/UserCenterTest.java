/*
 * Tests the user centre reached from the float view: openUserCenter logs the seeded player in by
 * token, clicks the float icon in whichever window holds it and returns the UserCenterDialog.
 * Lists are read through row, which waits for the reply to fill the ListView, and refusals through
 * expectToast, which clears earlier toasts first. The login helper posts the account request
 * straight through HttpUtils so a changed password can be checked outside the dialogs.
 */
package com.mitatec.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.listener.InitListener;
import com.mitatec.sdk.listener.LoginListener;
import com.mitatec.sdk.net.Api;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.testing.SdkTest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class UserCenterTest extends SdkTest {

    /** Logs the seeded player in and taps the float view. */
    private UserCenterDialog openUserCenter() throws Exception {
        loginSeededPlayer();
        int icon = ResourceUtils.getId(activity, "st_float_view_icon_imageView");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The float view sits in a window manager view, not in the dialog tree, so every window is
        // searched and any one holding the icon is clicked.
        for (View window : windows.getViews()) {
            if (window.findViewById(icon) != null) {
                window.findViewById(icon).performClick();
            }
        }
        return latestDialog(UserCenterDialog.class);
    }

    private static String text(Dialog dialog, String id) {
        // A view that is not a TextView fails the cast and so fails the test.
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** The row the list shows at position, once the reply has filled it. */
    private static View row(Dialog dialog, String listId, int position) {
        ListView list = (ListView) view(dialog, listId);
        // Rows exist only once the reply has been bound, so the wait needs more children than
        // position; getChildAt sees only rows the ListView has laid out.
        waitFor("list rows", () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String rowText(View row, String id) {
        return ((TextView) row.findViewById(ResourceUtils.getId(row.getContext(), id))).getText().toString();
    }

    private static void clickRow(View row, String id) {
        row.findViewById(ResourceUtils.getId(row.getContext(), id)).performClick();
    }

    /** Runs action and waits for its toast (login's own notices may toast meanwhile). */
    private static void expectToast(String expected, Runnable action) {
        // Resetting first means only a toast raised by action or after it can end the wait.
        ShadowToast.reset();
        action.run();
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFloatViewOpensTheUserCentreWithTheAccountItsBalancesAndBindings() throws Exception {
        UserCenterDialog center = openUserCenter();
        assertEquals("PlayerOne", text(center, "st_uc_nickname_TV"));
        assertEquals("player01", text(center, "st_uc_uid_TV"));
        assertEquals("已绑定", text(center, "st_uc_mobile_TV"));
        assertEquals("已认证", text(center, "st_uc_certification_TV"));
        // The balances arrive after the dialog opens, so the wait covers their arrival before the
        // bound balance is checked.
        waitFor("balances", () -> text(center, "st_uc_tangCoin_TV").equals("通用:100"));
        assertEquals("绑定:20", text(center, "st_uc_bind_tangCoin_TV"));
    }

    @Test
    public void theAvatarOpensThisGamesGiftsAndGetShowsTheCodeIssued() throws Exception {
        click(openUserCenter(), "st_uc_avatar_IV");
        UserFacilities gifts = latestDialog(UserFacilities.class);
        View first = row(gifts, "st_uf_LV", 0);
        assertEquals("新手礼包", rowText(first, "st_gift_title"));
        assertEquals("金币x1000, 体力x50", rowText(first, "st_gift_content"));
        // getCount counts adapter items rather than laid-out rows, so it shows both gifts arrived.
        assertEquals(2, ((ListView) view(gifts, "st_uf_LV")).getCount());

        clickRow(first, "st_gift_btn");
        waitFor("code dialog", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        assertTrue(text(latestDialog(MsgDialog.class), "st_msg_content_tv").contains("XS-0001"));
        // The backend records the issued code under openId 100001 in the first gift's claimed map.
        assertEquals("XS-0001", backend.data.getJSONArray("gifts").getJSONObject(0).getJSONObject("claimed").getString("100001"));
    }

    @Test
    public void aGiftWithNoCodesLeftIsRefusedWithTheServersMessage() throws Exception {
        click(openUserCenter(), "st_uc_avatar_IV");
        UserFacilities gifts = latestDialog(UserFacilities.class);
        // Clearing the shown dialogs lets the null check below prove the refused claim opened
        // none.
        ShadowDialog.reset();
        expectToast("礼包已领完", () -> clickRow(row(gifts, "st_uf_LV", 1), "st_gift_btn"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theContactEntryListsTheGamesServiceAndOpensAQqChat() throws Exception {
        click(openUserCenter(), "st_uc_contact_cs_ll");
        CustomerDialog customer = latestDialog(CustomerDialog.class);
        View contact = row(customer, "st_cs_list", 0);
        assertEquals(1, ((ListView) view(customer, "st_cs_list")).getCount());
        assertEquals("客服小唐", rowText(contact, "st_cs_name"));
        assertEquals("800012345", rowText(contact, "st_cs_number"));

        clickRow(contact, "st_cs_btn");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat button starts an ACTION_VIEW intent whose mqqwpa URI carries the contact number
        // as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
    }

    @Test
    public void modifyPasswordAfterTheIdCheckThenTheNewPasswordLogsIn() throws Exception {
        click(openUserCenter(), "st_uc_modify_pwd_ll");
        VerifyIdDialog verify = latestDialog(VerifyIdDialog.class);
        // 071234 is refused and the dialog stays; 071233 is accepted and opens ModifyPwdDialog.
        type(verify, "st_verify_num", "071234");
        expectToast("请输入正确的身份证后六位", () -> click(verify, "st_verifyId"));
        assertTrue(verify.isShowing());
        type(verify, "st_verify_num", "071233");
        click(verify, "st_verifyId");
        ModifyPwdDialog modify = latestDialog(ModifyPwdDialog.class);
        type(modify, "st_newPwd_et", "newpass88");
        type(modify, "st_rePwd_et", "newpass88");
        expectToast("密码修改成功", () -> click(modify, "st_modifyPwd"));
        assertFalse(modify.isShowing());

        // The change is checked by direct requests: the new password logs in and secret123 now
        // fails.
        Message loggedIn = login("player01", "newpass88");
        assertEquals(ApiReturnCode.MSG_LOGIN_SUCCESS, loggedIn.what);
        assertEquals("player01", ((UserBean) loggedIn.obj).getUserName());
        assertEquals(ApiReturnCode.MSG_FAILURE, login("player01", "secret123").what);
    }

    @Test
    public void modifyPasswordRefusesUnequalOrMalformedPasswordsAndShowsTheServersRefusal() throws Exception {
        click(openUserCenter(), "st_uc_modify_pwd_ll");
        type(latestDialog(VerifyIdDialog.class), "st_verify_num", "071233");
        click(latestDialog(VerifyIdDialog.class), "st_verifyId");
        ModifyPwdDialog modify = latestDialog(ModifyPwdDialog.class);
        // Keeps the request count so the assert below shows both local refusals sent nothing.
        int requests = backend.requests.size();
        type(modify, "st_newPwd_et", "newpass88");
        type(modify, "st_rePwd_et", "newpass89");
        expectToast("两次输入的密码不一致", () -> click(modify, "st_modifyPwd"));
        type(modify, "st_newPwd_et", "abc");
        type(modify, "st_rePwd_et", "abc");
        expectToast("请输入6-15位密码", () -> click(modify, "st_modifyPwd"));
        assertEquals(requests, backend.requests.size());

        // With no issued tokens the server refuses the change; the dialog stays open and the
        // stored password is still secret123.
        backend.tokens.clear();
        type(modify, "st_newPwd_et", "newpass88");
        type(modify, "st_rePwd_et", "newpass88");
        expectToast("登录已失效", () -> click(modify, "st_modifyPwd"));
        assertTrue(modify.isShowing());
        assertEquals("secret123", backend.account("username", "player01").getString("password"));
    }

    @Test
    public void bothRechargeEntriesOpenThePaymentPage() throws Exception {
        UserCenterDialog center = openUserCenter();
        click(center, "st_uc_recharge_ll");
        Dialog recharge = latestDialog(CommonWebViewDialog.class);
        click(center, "st_uc_recharge_detail_ll");
        // Each entry opens its own CommonWebViewDialog, so the second lookup returns a different
        // instance.
        assertTrue(latestDialog(CommonWebViewDialog.class) != recharge);
    }

    @Test
    public void anH5GameOpensItsGamePageWithTheTokenAfterLogin() throws Exception {
        activity.getSharedPreferences("isAgree", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        // initialize is called directly with true as its fourth argument, and doLogin waits until
        // initSuccess has been recorded.
        MitaTecSDK.initialize(activity, APP_ID, APP_KEY, true, new InitListener() {
            @Override
            public void onSuccess(String msg) {
                events.add("initSuccess");
            }
        });
        waitFor("init", () -> events.contains("initSuccess"));
        activity.getSharedPreferences("stAccessToken", Context.MODE_PRIVATE).edit()
                .putString("stAccessToken", backend.newToken(backend.account("username", "player01"))).commit();
        activity.getSharedPreferences("stRefreshToken", Context.MODE_PRIVATE).edit().putString("stRefreshToken", "refresh").commit();
        MitaTecSDK.doLogin(new LoginListener(), false);

        waitFor("game page", () -> ShadowDialog.getLatestDialog() instanceof H5GameWebViewDialog);
        WebView game = (WebView) view(latestDialog(H5GameWebViewDialog.class), "st_gameVIew");
        String url = shadowOf(game).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Api.H5_GAME_URL + "?appid=10001&accessToken="));
        // indexOf finds accessToken= and adding 12, its length, skips to the token, which
        // backend.byToken must map back to player01.
        String token = url.substring(url.indexOf("accessToken=") + 12);
        assertEquals("player01", backend.byToken(token).getString("username"));
    }

    /** Posts the account login as LoginDialog does and gives back the handler's message. */
    private static Message login(String userId, String pwd) {
        // A one-element array lets the anonymous handler hand its result back to this method.
        Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pwd", pwd);
        params.put("appid", String.valueOf(APP_ID));
        // On success what is MSG_LOGIN_SUCCESS with a UserBean in obj; a wrong password gives
        // MSG_FAILURE, as the test above checks.
        HttpUtils.post(params, "https://www.gamesdk.example/sysdk/account.asp?action=login", handler);
        waitFor("login reply", () -> reply[0] != null);
        return reply[0];
    }
}
