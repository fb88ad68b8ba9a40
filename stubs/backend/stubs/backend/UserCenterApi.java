/*
 * Part of the backend stand-in (see Backend): the user centre's coin balances, the game's gifts
 * and their codes, its service contacts, and the password change.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class UserCenterApi {

    static void register(Backend backend) {
        // the user named by its user name (uid), the game by its app id (gid)
        backend.on("sysdk/get_tangcoin.asp", request -> {
            JSONObject account = backend.account("username", request.get("uid"));
            if (backend.app(request.get("gid")) == null || account == null) {
                return fail(100, "参数错误");
            }
            return ok(new JSONObject().put("tang_coin", account.getString("tangCoin"))
                    .put("bind_tang_coin", account.getString("bindTangCoin")));
        });
        backend.on("sysdk/get_gift_data.asp", request -> {
            if (backend.app(request.get("gid")) == null || backend.account("username", request.get("uid")) == null) {
                return fail(100, "参数错误");
            }
            JSONArray gifts = new JSONArray();
            for (JSONObject gift : ofApp(backend.data.getJSONArray("gifts"), request.get("gid"))) {
                gifts.put(new JSONObject().put("id", gift.getString("id")).put("title", gift.getString("title"))
                        .put("content", gift.getString("content")));
            }
            return ok(gifts);
        });
        // each user gets one code of a gift, the same one when asking again
        backend.on("sysdk/get_code.asp", request -> {
            JSONObject account = backend.account("username", request.get("uid"));
            JSONObject gift = Backend.find(backend.data.getJSONArray("gifts"), "id", request.get("giftId"));
            if (account == null || gift == null || !gift.getString("appId").equals(request.get("gid"))) {
                return fail(100, "参数错误");
            }
            if (!gift.has("claimed")) {
                gift.put("claimed", new JSONObject());
            }
            JSONObject claimed = gift.getJSONObject("claimed");
            if (!claimed.has(account.getString("uid"))) {
                JSONArray codes = gift.getJSONArray("codes");
                if (claimed.length() >= codes.length()) {
                    return fail(108, "礼包已领完");
                }
                claimed.put(account.getString("uid"), codes.getString(claimed.length()));
            }
            return ok(new JSONObject().put("code", claimed.getString(account.getString("uid"))));
        });
        backend.on("sysdk/get_cs_list.asp", request -> {
            if (backend.app(request.get("gid")) == null) {
                return fail(100, "参数错误");
            }
            JSONArray contacts = new JSONArray();
            for (JSONObject contact : ofApp(backend.data.getJSONArray("contacts"), request.get("gid"))) {
                contacts.put(new JSONObject().put("name", contact.getString("name")).put("number", contact.getString("number")));
            }
            return ok(contacts);
        });
        // the logged-in user (by its access token) sets a new password
        backend.onAccountAction("modifyPwd", request -> {
            JSONObject account = backend.byToken(request.get("accessToken"));
            if (account == null || !account.getString("username").equals(request.get("userId"))) {
                return fail(401, "登录已失效");
            }
            account.put("password", request.get("pwd"));
            return ok("");
        });
    }

    private static List<JSONObject> ofApp(JSONArray items, String appId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("appId").equals(appId)) {
                found.add(items.getJSONObject(i));
            }
        }
        return found;
    }
}
