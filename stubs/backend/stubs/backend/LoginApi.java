/*
 * Part of the backend stand-in (see Backend): the web login pages. jump.asp forwards the page to
 * its url; redirectToExtLogin.asp stands for the site's QQ login after QQ's answer: with the QQ
 * openid that QQ gives back it finds the account bound to it (seed key "qqLogins") and sends the
 * page to redirect_uri as a js: address carrying the account and a new token pair.
 */
package stubs.backend;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static stubs.backend.Backend.fail;

class LoginApi {

    static void register(Backend backend) {
        backend.on("sysdk/jump.asp", request -> request.get("url") == null ? fail(100, "参数错误")
                : redirect(URLDecoder.decode(request.get("url"), "UTF-8")));
        backend.on("redirectToExtLogin.asp", request -> {
            if (!"QQ".equals(request.get("extlogin_type")) || request.get("redirect_uri") == null) {
                return fail(100, "参数错误");
            }
            JSONObject binding = Backend.find(backend.data.getJSONArray("qqLogins"), "qqOpenid", request.get("qq_openid"));
            if (binding == null) {
                return fail(108, "QQ未授权");
            }
            JSONObject user = AccountApi.userData(backend, backend.account("uid", binding.getString("uid")));
            String[][] names = {{"openid", "uid"}, {"userName", "username"}, {"pi", "pi"}, {"age", "age"}, {"nickname", "nickname"}, {"accessToken", "accessToken"},
                    {"refreshToken", "refreshToken"}, {"avatar", "avatar"}, {"mobile", "phone"}, {"sessionId", "st_sessionid"},
                    {"realName", "realname"}, {"cardId", "id_card"}, {"myKeFuId", "myKefuId"}, {"xhFather", "xh_father"}};
            StringBuilder url = new StringBuilder("js://").append(request.get("redirect_uri")).append("?");
            for (String[] name : names) {
                url.append(name[0]).append("=").append(URLEncoder.encode(user.getString(name[1]), "UTF-8")).append("&");
            }
            return redirect(url.substring(0, url.length() - 1));
        });
    }

    /** A page whose script sends the browser on to url. */
    private static byte[] redirect(String url) {
        return ("<html><script>location.href='" + url + "';</script></html>").getBytes(StandardCharsets.UTF_8);
    }
}
