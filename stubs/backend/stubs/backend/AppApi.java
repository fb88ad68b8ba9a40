/*
 * Part of the backend stand-in (see Backend): filing and anti-addiction info, version check,
 * statistics, behaviour reports, system messages and role uploads.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class AppApi {

    static void register(Backend backend) {
        backend.on("sysdk/get_fcm.asp", request -> {
            JSONObject app = backend.app(request.get("appId"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(100, "签名错误");
            }
            return ok(new JSONObject().put("fcm_type", app.getString("fcmType"))
                    .put("app_beian_no", app.getString("appBeianNo"))
                    .put("gongan_beian_no", app.getString("gonganBeianNo")));
        });
        backend.on("sysdk/check_game_version.asp", request -> {
            JSONObject app = backend.app(request.get("appId"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(100, "签名错误");
            }
            JSONObject version = app.getJSONObject("version");
            return ok(new JSONObject().put("versionCode", version.getString("versionCode"))
                    .put("title", version.getString("title")).put("content", version.getString("content"))
                    .put("url", "https://www.gamesdk.example/download/" + version.getString("file")));
        });
        backend.on("sysdk/count.asp", request -> {
            JSONObject app = backend.app(request.get("appId"));
            return app == null || !Backend.signedWith(request, app.getString("appKey")) ? fail(100, "签名错误") : ok("");
        });
        // sign = md5(appid + bt + sid + sessionid + openid + ot + key)
        backend.on("api/userbehavior.asp", request -> {
            JSONObject app = backend.app(request.get("appid"));
            if (app == null || !Backend.md5(request.get("appid") + request.get("bt") + request.get("sid") + request.get("sessionid")
                    + request.get("openid") + request.get("ot") + app.getString("appKey")).equals(request.get("sign"))) {
                return fail(100, "签名错误");
            }
            return ok("");
        });
        // sign = md5(appid + the user's uid + ot + key), the user named by its user name
        backend.on("sysdk/get_sys_msg.asp", request -> {
            JSONObject app = backend.app(request.get("appid"));
            JSONObject account = backend.account("username", request.get("userid"));
            if (app == null || account == null || !Backend.md5(request.get("appid") + account.getString("uid")
                    + request.get("ot") + app.getString("appKey")).equals(request.get("sign"))) {
                return fail(100, "签名错误");
            }
            JSONObject message = account.optJSONObject("sysMsg");
            return message == null ? fail(107, "没有消息") : ok(message);
        });
        backend.on("uploadRole.php", request -> {
            JSONObject app = backend.app(request.get("appId"));
            JSONObject account = backend.byToken(request.get("accessToken"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"), "accessToken", "refreshToken")) {
                return fail(100, "签名错误");
            }
            if (account == null) {
                return fail(401, "登录已失效");
            }
            JSONObject role = new JSONObject();
            for (String name : new String[]{"roleName", "roleId", "roleLevel", "roleServer", "roleMoney", "fightValue"}) {
                role.put(name, request.get(name));
            }
            if (!account.has("roles")) {
                account.put("roles", new JSONArray());
            }
            account.getJSONArray("roles").put(role);
            return ok("");
        });
    }
}
