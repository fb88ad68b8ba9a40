/*
 * Part of the backend stand-in (see Backend): the pay page and binding a guest account. The pay
 * page stands in for a billing service: it records each order as unpaid on the paying account
 * ("orders"), and only a test's own call marks one paid.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class PayApi {

    static void register(Backend backend) {
        // a page address: its values come percent-encoded; signed with the app key but accessToken
        backend.on("sysdk/sySdkPay.asp", page -> {
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : page.params.entrySet()) {
                params.put(entry.getKey(), URLDecoder.decode(entry.getValue(), "UTF-8"));
            }
            Backend.Request request = new Backend.Request(page.host, page.path, params);
            JSONObject app = backend.app(request.get("appId"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"), "accessToken")) {
                return fail(100, "签名错误");
            }
            JSONObject account = backend.byToken(request.get("accessToken"));
            if (account == null) {
                return fail(401, "登录已失效");
            }
            JSONObject order = new JSONObject().put("appId", request.get("appId")).put("status", "unpaid");
            for (String name : new String[]{"payId", "productName", "price", "amount", "uid", "serverNumber", "extra"}) {
                order.put(name, request.get(name));
            }
            if (!account.has("orders")) {
                account.put("orders", new JSONArray());
            }
            account.getJSONArray("orders").put(order);
            return ok(order);
        });
        // a guest ("...@st") takes a user name and password of its own
        backend.onAccountAction("bind", request -> {
            JSONObject account = backend.byToken(request.get("accessToken"));
            if (account == null) {
                return fail(401, "登录已失效");
            }
            if (!account.getString("username").endsWith("@st")) {
                return fail(108, "账号已绑定");
            }
            if (backend.account("username", request.get("userName")) != null) {
                return fail(107, "用户名已存在");
            }
            account.put("username", request.get("userName")).put("password", request.get("pwd"));
            return ok(new JSONObject().put("username", account.getString("username")));
        });
    }
}
