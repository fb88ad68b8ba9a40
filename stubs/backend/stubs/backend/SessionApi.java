/*
 * Part of the backend stand-in (see Backend): the distribution server's real-name certification.
 */
package stubs.backend;

import org.json.JSONObject;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class SessionApi {

    static void register(Backend backend) {
        // Signed with the app key; on fxId 0 the account is the one whose uid is openId, on a
        // channel the one bound to its channel user openId. Same ID rules as
        // account.asp?action=verify; data is JSON text with pi and age.
        backend.on("fxsdk/fx_cert_account.asp", request -> {
            JSONObject app = backend.app(request.get("appId"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(100, "签名错误");
            }
            String uid = request.get("openId");
            if (!"0".equals(request.get("fxId"))) {
                JSONObject channel = ChannelApi.channel(backend, request.get("fxId"));
                JSONObject user = channel == null ? null : Backend.find(channel.getJSONArray("users"), "openId", uid);
                uid = user == null ? null : user.getString("uid");
            }
            JSONObject account = backend.account("uid", uid);
            if (account == null) {
                return fail(103, "用户不存在");
            }
            String idCard = request.get("idCard");
            if (request.get("realName") == null || request.get("realName").isEmpty() || !AccountApi.validIdCard(idCard)) {
                return fail(105, "身份证号码不正确");
            }
            account.put("realname", request.get("realName"));
            account.put("idCard", idCard);
            account.put("pi", "pi" + Backend.md5(idCard).substring(0, 30));
            return ok(new JSONObject().put("pi", account.getString("pi"))
                    .put("age", String.valueOf(AccountApi.age(idCard))).toString());
        });
    }
}
