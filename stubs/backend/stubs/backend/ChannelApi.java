/*
 * Part of the backend stand-in (see Backend): the distribution server (fxsdk/...). Its channel
 * table is the "channels" key of the data file: per distribution id (fxId) the aggregation app it
 * belongs to, the channel's configuration, and the channel users bound so far (each MitaTec
 * account gets one per channel, user id "fx<fxId>_<uid>", with its role reports). Refusals use
 * the codes the channel plugin maps: 100 init, 101 bind, 102 switch, 103 bill, 105 role, 106
 * behaviour report.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class ChannelApi {

    static void register(Backend backend) {
        // signed with the aggregation app's key; data is the configuration as JSON text
        backend.on("fxsdk/fx_get_info.asp", request -> {
            JSONObject channel = channel(backend, request.get("id"));
            JSONObject app = backend.app(request.get("appId"));
            if (channel == null || app == null || !channel.getString("appId").equals(request.get("appId"))
                    || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(100, "渠道不存在");
            }
            return ok(new JSONObject().put("channel_appid", channel.getString("channelAppId"))
                    .put("channel_appkey", channel.getString("channelAppKey"))
                    .put("channel_param", channel.getString("channelParam"))
                    .put("channel_param1", channel.getString("channelParam1"))
                    .put("channel_id", channel.getInt("channelId")).put("direction", channel.getInt("direction"))
                    .put("fcm", channel.getInt("fcm")).put("privacyProtect", channel.getInt("privacyProtect")).toString());
        });
        // signed with the channel's key; userId is the MitaTec account's uid
        backend.on("fxsdk/18130/fx_bind_openid.asp", request -> {
            JSONObject channel = channel(backend, request.get("fxId"));
            if (channel == null || !Backend.signedWith(request, channel.getString("channelAppKey"))) {
                return fail(101, "签名错误");
            }
            JSONObject account = backend.account("uid", request.get("userId"));
            return account == null ? fail(101, "用户不存在") : ok(bind(channel, account).toString());
        });
        // signed with the aggregation app's key; oldUserId is a bound channel user, newUserId a uid
        backend.on("fxsdk/18130/fx_switch_account.asp", request -> {
            JSONObject channel = channel(backend, request.get("fxId"));
            if (channel == null || !Backend.signedWith(request, backend.app(channel.getString("appId")).getString("appKey"))) {
                return fail(102, "签名错误");
            }
            JSONObject account = backend.account("uid", request.get("newUserId"));
            if (account == null || Backend.find(channel.getJSONArray("users"), "userId", request.get("oldUserId")) == null) {
                return fail(102, "切换账号失败");
            }
            return ok(bind(channel, account).toString());
        });
        backend.on("fxsdk/18130/fx_upload_role.asp", request -> {
            JSONObject channel = channel(backend, request.get("fxId"));
            JSONObject app = backend.app(request.get("appId"));
            if (channel == null || app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(105, "签名错误");
            }
            JSONObject user = Backend.find(channel.getJSONArray("users"), "openId", request.get("openId"));
            if (user == null || !user.getString("uid").equals(request.get("userId"))) {
                return fail(105, "用户不存在");
            }
            JSONObject role = new JSONObject().put("roleId", request.get("roleID")).put("roleName", request.get("roleName"))
                    .put("roleLevel", request.get("roleLevel")).put("roleServer", request.get("roleServer"))
                    .put("roleMoney", request.get("roleMoney")).put("fightValue", request.get("fightValue"));
            user.getJSONArray("roles").put(role);
            return ok(role);
        });
        // sign = md5(appid + bt + sid + sessionid + openid + ot + key)
        backend.on("fxsdk/fx_behavior_report.asp", request -> {
            JSONObject app = backend.app(request.get("appid"));
            if (app == null || !Backend.md5(request.get("appid") + request.get("bt") + request.get("sid") + request.get("sessionid")
                    + request.get("openid") + request.get("ot") + app.getString("appKey")).equals(request.get("sign"))) {
                return fail(106, "签名错误");
            }
            return ok("");
        });
        // the bill the channel user pays: the channel's own trade number for the game's order
        backend.on("fxsdk/18130/fx_order_bill.asp", request -> {
            JSONObject channel = channel(backend, request.get("fxId"));
            JSONObject app = backend.app(request.get("appId"));
            if (channel == null || app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(103, "签名错误");
            }
            JSONObject user = Backend.find(channel.getJSONArray("users"), "openId", request.get("openId"));
            if (user == null) {
                return fail(103, "用户不存在");
            }
            String amount = request.get("amount");
            if (amount == null || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
                return fail(103, "订单金额错误");
            }
            return ok(new JSONObject().put("trade_no", "FX" + channel.getString("fxId") + "_" + request.get("tradeID"))
                    .put("props_name", request.get("goodsName")).put("amount", amount)
                    .put("server_id", request.get("serverID")).put("role_id", request.get("roleID"))
                    .put("role_name", request.get("roleName"))
                    .put("channelExt", user.getString("userId") + "|" + request.get("ext")));
        });
    }

    static JSONObject channel(Backend backend, String fxId) throws JSONException {
        return Backend.find(backend.data.getJSONArray("channels"), "fxId", fxId);
    }

    /** The account's channel user (made on its first bind), as the bind and switch replies give it. */
    private static JSONObject bind(JSONObject channel, JSONObject account) throws JSONException {
        JSONArray users = channel.getJSONArray("users");
        JSONObject user = Backend.find(users, "uid", account.getString("uid"));
        if (user == null) {
            String fxId = channel.getString("fxId");
            user = new JSONObject().put("uid", account.getString("uid")).put("userId", "fx" + fxId + "_" + account.getString("uid"))
                    .put("openId", Backend.md5("fx" + fxId + account.getString("uid"))).put("roles", new JSONArray());
            users.put(user);
        }
        String idCard = account.optString("idCard");
        return new JSONObject().put("openId", user.getString("openId")).put("userId", user.getString("userId"))
                .put("nickName", account.optString("nickname")).put("avatar", account.optString("avatar"))
                .put("token", Backend.md5("token" + user.getString("openId") + System.nanoTime()))
                .put("pi", account.optString("pi")).put("age", idCard.isEmpty() ? "" : String.valueOf(AccountApi.age(idCard)))
                .put("sessionId", Backend.md5("session" + user.getString("openId") + System.nanoTime()));
    }
}
