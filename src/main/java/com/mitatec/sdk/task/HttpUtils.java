/*
 * Sends a POST of string parameters on a new thread for each call, reads the whole reply and turns
 * its JSON into one Handler Message. post builds the body and the connection, and endpoint reduces
 * the URL to path plus query. parse uses that key to pick the message code and payload, with
 * isNewer handling the version check and readUser handling account replies. Failures while
 * connecting, reading or parsing become empty messages that carry an exception code instead. The
 * handler is the only way the result gets back, and its Looper decides which thread receives it.
 */
package com.mitatec.sdk.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mitatec.sdk.bean.UserBean;
import com.mitatec.sdk.net.ApiReturnCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具类: posts a form to the backend on its own thread and hands the reply
 * {code, msg, data} to the handler under the codes of ApiReturnCode. The callers spell the
 * backend's host in several ways, so the reply's layout is chosen by the part of the address
 * after the host (for example "sysdk/get_fcm.asp").
 */
public class HttpUtils {

    /**
     * Returns at once, and the caller learns the outcome only through handler, which gets at most
     * one message per call.
     */
    public static void post(final Map<String, String> map, final String apiUrl, final Handler handler) {
        // A null or empty address leaves the handler without any message.
        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    // Parameters become a form-style body such as "a=1&b=2", written as given.
                    StringBuilder body = new StringBuilder();
                    // A null map gives an empty body, and entries appear in the map's own
                    // iteration order, which for a HashMap is not the insertion order.
                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (body.length() > 0) {
                                body.append("&");
                            }
                            body.append(entry.getKey()).append("=").append(entry.getValue());
                        }
                    }
                    URL url = new URL(apiUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // A connect or read that takes more than 5000 ms throws
                    // SocketTimeoutException, which is an IOException, so the handler receives
                    // MSG_IO_EXCEPTION.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setDefaultUseCaches(false);
                    conn.setRequestMethod("POST");
                    // The body must be written and the stream closed before getResponseCode, which
                    // sends the request and waits for the status.
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(body.toString().getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    // Only HTTP 200 leads to a handler message, as in ChannelHttpUtils.
                    if (conn.getResponseCode() == 200) {
                        in = conn.getInputStream();
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        // Bytes are collected in 1024-byte chunks and decoded only once the reply
                        // is complete, so a UTF-8 character split across two reads is not garbled.
                        byte[] data = new byte[1024];
                        int len;
                        while ((len = in.read(data)) != -1) {
                            reply.write(data, 0, len);
                        }
                        Log.d("TANG_DEBUG_INFO", "url:" + apiUrl);
                        // The key comes from the parsed URL, so however the host is spelled, the
                        // same path and query reach the same branch.
                        Message message = parse(endpoint(url), map, new JSONObject(reply.toString("UTF-8")), handler.obtainMessage());
                        handler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException and ProtocolException are IOException subclasses, so
                    // they are caught ahead of IOException to get their own codes.
                    handler.sendEmptyMessage(ApiReturnCode.MSG_MalformedURL_EXCEPTION);
                } catch (ProtocolException e) {
                    handler.sendEmptyMessage(ApiReturnCode.MSG_Protocol_EXCEPTION);
                } catch (IOException e) {
                    handler.sendEmptyMessage(ApiReturnCode.MSG_IO_EXCEPTION);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(ApiReturnCode.MSG_JSON_EXCEPTION);
                } finally {
                    // in stays null when the status was not 200 or the failure came earlier, and
                    // closing it here covers every way out of the try.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /** The address after the host, e.g. "sysdk/account.asp?action=login". */
    private static String endpoint(URL url) {
        // Example: path /sysdk/account.asp with query action=login gives
        // sysdk/account.asp?action=login, and with no query only sysdk/account.asp remains. Any
        // extra query parameter changes the key, so it no longer equals a branch in parse.
        String path = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
        return url.getQuery() == null ? path : path + "?" + url.getQuery();
    }

    private static Message parse(String endpoint, Map<String, String> request, JSONObject reply, Message message) throws JSONException {
        // A reply without code or msg, or with a non-numeric code, throws JSONException and
        // reaches the handler as MSG_JSON_EXCEPTION.
        int code = reply.getInt("code");
        String msg = reply.getString("msg");
        // Any code other than 200 is a refusal: the server's msg travels as obj, and the what
        // value depends on the endpoint.
        if (code != 200) {
            if (endpoint.equals("sysdk/account.asp?action=info")) {
                message.what = ApiReturnCode.MSG_NO_AUTH;
            } else if (endpoint.equals("sysdk/send_reg_msg.asp")) {
                message.what = ApiReturnCode.MSG_COUNTER_ERROR;
            } else {
                message.what = ApiReturnCode.MSG_FAILURE;
            }
            message.obj = msg;
            return message;
        }
        Bundle bundle = new Bundle();
        if (endpoint.equals("sysdk/get_fcm.asp")) {
            // getJSONObject and getString throw when a field is missing, so one absent field turns
            // the whole reply into MSG_JSON_EXCEPTION.
            JSONObject data = reply.getJSONObject("data");
            bundle.putString("st_fcm_type", data.getString("fcm_type"));
            bundle.putString("st_app_bei_an_hao", data.getString("app_beian_no"));
            bundle.putString("st_gong_an_bei_an_hao", data.getString("gongan_beian_no"));
            message.what = ApiReturnCode.GET_FCM_SUCCESS;
            message.arg1 = 0;
            message.setData(bundle);
        } else if (endpoint.equals("sysdk/account.asp?action=login") || endpoint.equals("sysdk/account.asp?action=phoneLogin")
                || endpoint.equals("sysdk/account.asp?action=try") || endpoint.equals("sysdk/account.asp?action=info")) {
            // The four account actions share one success code, and each carries a UserBean built
            // by readUser.
            message.what = ApiReturnCode.MSG_LOGIN_SUCCESS;
            message.obj = readUser(reply.getJSONObject("data"));
        } else if (endpoint.equals("sysdk/get_sys_msg.asp")) {
            JSONObject data = reply.getJSONObject("data");
            bundle.putString("st_msg_title", data.getString("title"));
            bundle.putString("st_msg_content", data.getString("content"));
            message.what = ApiReturnCode.GET_SYS_MSG_SUCCESS;
            message.setData(bundle);
        } else if (endpoint.equals("uploadRole.php")) {
            message.what = ApiReturnCode.UPLOAD_USER_INFO_SUCCESS;
            message.obj = msg;
        } else if (endpoint.equals("api/userbehavior.asp")) {
            message.what = ApiReturnCode.FCM_UPLOAD_SUCCESS;
            message.obj = msg;
        } else if (endpoint.equals("sysdk/check_game_version.asp")) {
            JSONObject data = reply.getJSONObject("data");
            // With no map or no versionCode entry, current is null, so isNewer returns false and
            // the reply becomes a plain MSG_SUCCESS with data as obj.
            String current = request == null ? null : request.get("versionCode");
            if (isNewer(data.getString("versionCode"), current)) {
                bundle.putString("st_update_version", data.getString("versionCode"));
                bundle.putString("st_update_title", data.getString("title"));
                bundle.putString("st_update_content", data.getString("content"));
                bundle.putString("st_update_url", data.getString("url"));
                message.what = ApiReturnCode.APP_NEED_UPDATE;
                message.setData(bundle);
            } else {
                message.what = ApiReturnCode.MSG_SUCCESS;
                message.obj = data;
            }
        } else if (endpoint.equals("sysdk/get_tangcoin.asp")) {
            JSONObject data = reply.getJSONObject("data");
            bundle.putString("tang_coin", data.getString("tang_coin"));
            bundle.putString("bind_tang_coin", data.getString("bind_tang_coin"));
            message.what = ApiReturnCode.GET_TANG_COIN_SUCCESS;
            message.setData(bundle);
        } else if (endpoint.equals("sysdk/find_pwd_by_phone.asp")) {
            message.what = ApiReturnCode.FIND_PWD_SUCCESS;
            // opt gives null when data is absent, whereas get in the branches below throws and
            // yields MSG_JSON_EXCEPTION.
            message.obj = reply.opt("data");
        } else if (endpoint.equals("sysdk/get_cs_list.asp")) {
            message.what = ApiReturnCode.GET_CS_DATA_SUCCESS;
            message.obj = reply.get("data");
        } else if (endpoint.equals("sysdk/get_gift_data.asp")) {
            message.what = ApiReturnCode.GET_GIFT_DATA_SUCCESS;
            message.obj = reply.get("data");
        } else if (endpoint.equals("sysdk/get_code.asp")) {
            message.what = ApiReturnCode.GET_GIFT_CODE_SUCCESS;
            message.obj = reply.get("data");
        } else {
            // Every endpoint not listed above ends up here, including a known path with an
            // unexpected query.
            message.what = ApiReturnCode.MSG_SUCCESS;
            message.obj = reply.opt("data");
        }
        return message;
    }

    /** A version code that is a larger number than the app's own. */
    private static boolean isNewer(String offered, String current) {
        try {
            // Example: offered "12" against current "10" gives true. "1.2", a blank or a null on
            // either side throws NumberFormatException and gives false, so no update is offered.
            return Long.parseLong(offered) > Long.parseLong(current);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The account under the names the box app's data uses, plus age and pi. */
    private static UserBean readUser(JSONObject data) throws JSONException {
        // All fourteen fields are required, because getString throws on any missing key and the
        // login then arrives as MSG_JSON_EXCEPTION instead of MSG_LOGIN_SUCCESS.
        UserBean userBean = new UserBean();
        userBean.setOpenId(data.getString("uid"));
        userBean.setUserName(data.getString("username"));
        userBean.setNickname(data.getString("nickname"));
        userBean.setAvatar(data.getString("avatar"));
        userBean.setMobile(data.getString("phone"));
        userBean.setSessionId(data.getString("st_sessionid"));
        userBean.setAccessToken(data.getString("accessToken"));
        userBean.setRefreshToken(data.getString("refreshToken"));
        userBean.setRealName(data.getString("realname"));
        userBean.setCardId(data.getString("id_card"));
        userBean.setXhFather(data.getString("xh_father"));
        userBean.setMyKeFuId(data.getString("myKefuId"));
        userBean.setAge(data.getString("age"));
        userBean.setPi(data.getString("pi"));
        return userBean;
    }
}
