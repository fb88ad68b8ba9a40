/*
 * Part of the backend stand-in (see Backend): accounts, tokens, SMS codes and real-name checks.
 */
package stubs.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Random;

import static stubs.backend.Backend.fail;
import static stubs.backend.Backend.ok;

class AccountApi {
    private static final Random random = new Random();

    static void register(Backend backend) {
        backend.onAccountAction("login", request -> {
            JSONObject account = backend.account("username", request.get("userId"));
            if (account == null || !account.getString("password").equals(request.get("pwd"))) {
                return fail(101, "用户名或密码错误");
            }
            return ok(userData(backend, account));
        });
        backend.onAccountAction("phoneLogin", request -> {
            if (!codeMatches(backend, request)) {
                return fail(102, "验证码错误");
            }
            JSONObject account = backend.account("phone", request.get("phone"));
            return account == null ? fail(103, "手机号未注册") : ok(userData(backend, account));
        });
        backend.onAccountAction("try", request -> {
            if (request.get("UdID") == null || backend.app(request.get("gId")) == null) {
                return fail(100, "参数错误");
            }
            JSONObject guest = newAccount(backend, "g" + (100000 + random.nextInt(900000)) + "@st", "");
            return ok(userData(backend, guest));
        });
        backend.onAccountAction("info", request -> {
            JSONObject account = backend.byToken(request.get("accessToken"));
            return account == null ? fail(401, "登录已失效") : ok(userData(backend, account));
        });
        backend.onAccountAction("register", request -> {
            if (!codeMatches(backend, request)) {
                return fail(102, "验证码错误");
            }
            if (backend.account("phone", request.get("phone")) != null) {
                return fail(104, "手机号已注册");
            }
            JSONObject account = newAccount(backend, request.get("phone"), request.get("phone"));
            account.put("password", request.get("pwd"));
            return ok(new JSONObject().put("username", account.getString("username")));
        });
        backend.onAccountAction("verify", request -> {
            JSONObject account = backend.byToken(request.get("accessToken"));
            if (account == null) {
                return fail(401, "登录已失效");
            }
            String idCard = request.get("cardId");
            if (request.get("realName") == null || request.get("realName").isEmpty() || !validIdCard(idCard)) {
                return fail(105, "身份证号码不正确");
            }
            account.put("realname", request.get("realName"));
            account.put("idCard", idCard);
            account.put("pi", "pi" + Backend.md5(idCard).substring(0, 30));
            return ok(new JSONObject().put("realname", request.get("realName")).put("id_card", idCard)
                    .put("age", String.valueOf(age(idCard))).put("pi", account.getString("pi")));
        });
        backend.on("sysdk/send_reg_msg.asp", request -> {
            String phone = request.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(106, "手机号不正确");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            backend.smsCodes.put(phone, code);
            return ok("");
        });
        backend.on("sysdk/find_pwd_by_phone.asp", request -> {
            if (!codeMatches(backend, request)) {
                return fail(102, "验证码错误");
            }
            JSONObject account = backend.account("phone", request.get("phone"));
            if (account == null) {
                return fail(103, "手机号未注册");
            }
            account.put("password", request.get("pwd"));
            return ok(new JSONObject().put("username", account.getString("username")));
        });
    }

    /** The code last sent to the request's phone, used once. */
    private static boolean codeMatches(Backend backend, Backend.Request request) {
        String sent = request.get("phone") == null ? null : backend.smsCodes.get(request.get("phone"));
        if (sent == null || !sent.equals(request.get("code"))) {
            return false;
        }
        backend.smsCodes.remove(request.get("phone"));
        return true;
    }

    static JSONObject newAccount(Backend backend, String username, String phone) throws JSONException {
        JSONObject account = new JSONObject()
                .put("uid", String.valueOf(200000 + backend.accounts().length()))
                .put("username", username).put("password", "").put("nickname", username)
                .put("avatar", "").put("phone", phone).put("realname", "").put("idCard", "").put("pi", "")
                .put("tangCoin", "0").put("bindTangCoin", "0");
        backend.accounts().put(account);
        return account;
    }

    /** The account as the login replies give it, with a new token pair. */
    static JSONObject userData(Backend backend, JSONObject account) throws JSONException {
        String idCard = account.optString("idCard");
        return new JSONObject()
                .put("uid", account.getString("uid"))
                .put("username", account.getString("username"))
                .put("nickname", account.optString("nickname"))
                .put("avatar", account.optString("avatar"))
                .put("phone", account.optString("phone"))
                .put("st_sessionid", Backend.md5("session" + account.getString("uid") + System.nanoTime()))
                .put("accessToken", backend.newToken(account))
                .put("refreshToken", Backend.md5("refresh" + account.getString("uid") + System.nanoTime()))
                .put("realname", account.optString("realname"))
                .put("id_card", idCard)
                .put("xh_father", account.optString("xhFather"))
                .put("myKefuId", account.optString("myKefuId"))
                .put("age", idCard.isEmpty() ? "0" : String.valueOf(age(idCard)))
                .put("pi", account.optString("pi"));
    }

    /** 18 characters: 17 digits with a valid birth date, then the ISO 7064 MOD 11-2 check character. */
    static boolean validIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        try {
            birth.set(Integer.parseInt(idCard.substring(6, 10)), Integer.parseInt(idCard.substring(10, 12)) - 1,
                    Integer.parseInt(idCard.substring(12, 14)));
            if (birth.after(Calendar.getInstance())) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == idCard.charAt(17);
    }

    /** Whole years since the birth date in the ID number. */
    static int age(String idCard) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
