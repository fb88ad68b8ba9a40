/*
 * Part of the backend stand-in (see Backend): the distribution server's real-name certification.
 */
package stubs.backend;

import org.json.JSONObject;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class SessionApi {

    static void register(Backend backend) {
        // Signed with the app key; the account is the one whose uid is openId. Same ID rules as
        // account.asp?action=verify; data is JSON text with pi and age.
        backend.on("fxsdk/fx_cert_account.asp", request -> {
            JSONObject app = backend.app(request.get("appId"));
            if (app == null || !Backend.signedWith(request, app.getString("appKey"))) {
                return fail(100, "签名错误");
            }
            JSONObject account = backend.account("uid", request.get("openId"));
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
