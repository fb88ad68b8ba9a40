/*
 * Sends HTTP GET and POST requests, each on a new background thread, with parameters built from a
 * map. It parses the JSON reply, which carries code, msg and data fields, and reports the outcome
 * to the caller's Handler as a Message whose what value selects the case. get passes either the
 * data object or the msg text under one what value. post chooses a what value and a Bundle layout
 * by comparing the request address with a fixed set of endpoint addresses, and it maps non-200
 * reply codes to their own what values. Both methods return at once, and results arrive later
 * through the Handler's looper.
 */
package com.mivovia.channeldefault.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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
 * 网络工具类
 *
 */
public class ChannelHttpUtils {


    /**
     * get请求，结果通过handler返回
     *
     */
    public static void get(final Map<String,String> map, final String
            get_url, final Handler handler) {
        // A null or empty address is answered with what=131079 straight away on the caller's
        // thread, before any thread is started.
        if (TextUtils.isEmpty(get_url)) {
            handler.sendEmptyMessage(131079);
            return;
        }

        // The builder starts as a copy of the given address, so get_url itself is never changed
        // and can still be checked for an existing query part.
        final StringBuilder urlBuilder = new StringBuilder(get_url);
        if (map != null && !map.isEmpty()) {
            if (get_url.contains("?")) {
                urlBuilder.append("&");
            } else {
                urlBuilder.append("?");
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                urlBuilder.append(entry.getKey()).append("=").append(entry
                        .getValue()).append("&");
            }
            // This runs only when at least one pair was appended, so the last character is always
            // the trailing '&' that it removes.
            urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
        }
        // The request runs on a fresh thread because Android rejects network access on the main
        // thread. Every call starts its own thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stream is declared outside the try block so that the finally block can close
                // it, whatever exception ends the request.
                InputStream in = null;
                try {
                    URL url = new URL(urlBuilder.toString());
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Connect and read each allow 5 seconds. A timeout raises
                    // SocketTimeoutException, which is an IOException and is therefore reported as
                    // what=131073.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setDoInput(true);//允许数据的读取
                    conn.setDefaultUseCaches(false);//设置不使用缓存
                    conn.setRequestMethod("GET");//设置请求方式为GET
                    conn.connect();

                    int result = conn.getResponseCode();
                    // Only an HTTP 200 response reaches the body reading and JSON parsing below.
                    if (result == 200) {
                        in = conn.getInputStream();
                        // read returns up to 1024 bytes per call and returns -1 at end of stream.
                        // The loop gathers every chunk into replyBytes before anything is parsed.
                        int len = -1;
                        byte[] data = new byte[1024];
                        ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
                        len = in.read(data, 0, data.length);
                        while (len != -1) {
                            // The whole reply is decoded at once with the platform default charset.
                            replyBytes.write(data, 0, len);
                            len = in.read(data, 0, data.length);
                        }
                        Log.d("CHANNEL_DEBUG_INFO", "get url:"+urlBuilder.toString()+" result:" + replyBytes
                                .toString());
                        // The body must be one JSON object. A missing or non-numeric "code", or a
                        // missing "msg", throws JSONException, which is reported as what=131074.
                        JSONObject reply = new JSONObject(replyBytes.toString());
                        // This code is the server's own status inside the JSON. It is separate
                        // from the HTTP status that was checked above.
                        int code = reply.getInt("code");
                        String msg = reply.getString("msg");
                        // obtainMessage takes a Message from the shared pool with its target
                        // already set to this handler, so sendMessage needs no further setup.
                        Message message = handler.obtainMessage();
                        // Both branches use what=131077. The receiver tells them apart by the type
                        // of obj: a JSONObject on success, or the msg String otherwise.
                        if (code == 200) {
                            // In this method "data" must be a JSON object. post, by contrast,
                            // expects several endpoints to send it as a string that holds JSON
                            // text.
                            JSONObject data_json = reply.getJSONObject("data");
                            message.what = 131077;
                            message.obj = data_json;
                        } else {
                            message.what = 131077;
                            message.obj = msg;
                        }
                        handler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException and ProtocolException are subclasses of IOException,
                    // so their catch blocks must come before the IOException one. Otherwise they
                    // would be unreachable and fail to compile.
                    handler.sendEmptyMessage(131075);
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    handler.sendEmptyMessage(131076);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(131073);
                    e.printStackTrace();
                } catch (JSONException e) {
                    handler.sendEmptyMessage(131074);
                    e.printStackTrace();
                } finally {
                    // The input stream is closed here, whether the request succeeded or threw.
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

    /**
     * post请求，按接口地址解析返回数据，结果通过handler返回
     *
     */
    public static void post(final Map<String,String> map, final String
            apiUrl, final Handler handler) {
        // A null or empty address goes to the empty branch and no thread is started.
        if (TextUtils.isEmpty(apiUrl)) {
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    try {
                        //http入参转换成字符串
                        StringBuilder stringBuilder = new StringBuilder();
                        if (map != null && !map.isEmpty()) {
                            for (Map.Entry<String, String> entry : map
                                    .entrySet()) {
                                stringBuilder.append(entry.getKey())
                                        .append("=")
                                        .append(entry.getValue())
                                        .append("&");
                            }
                            // The trailing '&' is removed only when at least one pair was
                            // appended, so this never runs on an empty builder.
                            stringBuilder.delete(stringBuilder.length() - 1,
                                    stringBuilder.length());
                        }
                        // apiUrl is used exactly as given, and the result handling below compares
                        // it with fixed addresses using equals. A caller must pass an address that
                        // matches character for character, or the reply falls to the generic
                        // branch.
                        URL url = new URL(apiUrl);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.setConnectTimeout(5 * 1000);
                        conn.setReadTimeout(5 * 1000);
                        conn.setDoInput(true);//允许数据的读取
                        // setDoOutput must be true before getOutputStream can be called to write
                        // the request body.
                        conn.setDoOutput(true);//允许数据的写入
                        conn.setDefaultUseCaches(false);//设置不使用缓存
                        conn.setRequestMethod("POST");//设置请求方式为POST
                        // Getting the output stream opens the connection. The body bytes come from
                        // getBytes() with the platform default charset.
                        DataOutputStream out = new DataOutputStream(conn
                                .getOutputStream());
                        //向返回的流中写入数据
                        out.write(stringBuilder.toString().getBytes());
                        //刷新流对象
                        out.flush();
                        //关闭流对象
                        out.close();
                        // getResponseCode finishes sending the request and blocks until the status
                        // line arrives, within the read timeout.
                        int result = conn.getResponseCode();
                        if (result == 200) {
                            ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
                            in = conn.getInputStream();
                            int len = -1;
                            byte[] data = new byte[1024];
                            len = in.read(data, 0, data.length);
                            while (len != -1) {
                                // The whole reply is decoded at once with the platform default charset.
                                replyBytes.write(data, 0, len);
                                len = in.read(data, 0, data.length);
                            }
                            Log.i("CHANNEL_DEBUG_INFO","url:"+apiUrl);
                            JSONObject reply = new JSONObject(replyBytes.toString());
                            int code = reply.getInt("code");
                            String msg = reply.getString("msg");
                            Message message = handler.obtainMessage();
                            // When the server's code is 200, the branch is chosen by the request
                            // address, because each endpoint's "data" has a different shape and
                            // goes to a different what value.
                            if (code == 200) {
                                // For this endpoint, "data" is a string that holds JSON text, so
                                // it is parsed a second time. All eight fields must exist. If any
                                // is missing, or an int field is not numeric, the JSONException
                                // leads to what=131074 and no Bundle is sent.
                                if (apiUrl.equals("https://www.sdk-server.example/fxsdk/fx_get_info.asp")) {
                                    String data_str = reply.getString("data");
                                    JSONObject data_json = new JSONObject
                                            (data_str);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("st_jh_channel_app_id",
                                            data_json.getString
                                                    ("channel_appid"));
                                    bundle.putString("st_jh_channel_app_key",
                                            data_json.getString
                                                    ("channel_appkey"));
                                    bundle.putString("st_jh_channel_param",
                                            data_json.getString
                                                    ("channel_param"));
                                    bundle.putString("st_jh_channel_param1",
                                            data_json.getString
                                                    ("channel_param1"));
                                    bundle.putInt("st_jh_channel_id",
                                            data_json.getInt
                                                    ("channel_id"));
                                    bundle.putInt("st_jh_direction",
                                            data_json.getInt
                                                    ("direction"));
                                    bundle.putInt("st_jh_fcm",
                                            data_json.getInt
                                                    ("fcm"));
                                    bundle.putInt("st_private_protect",
                                            data_json.getInt
                                                    ("privacyProtect"));
                                    // Results for this endpoint travel in the Message's Bundle
                                    // through setData, not in obj, so the receiver must call
                                    // getData().
                                    message.what = 131080;
                                    message.setData(bundle);

                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/18130/fx_bind_openid.asp")) {
                                    String data_str = reply.getString("data");
                                    JSONObject data_json = new JSONObject
                                            (data_str);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("st_jh_channel_openid",
                                            data_json.getString
                                                    ("openId"));
                                    bundle.putString("st_jh_channel_userid",
                                            data_json.getString
                                                    ("userId"));
                                    bundle.putString("st_jh_channel_nickname",
                                            data_json.getString
                                                    ("nickName"));
                                    bundle.putString("st_jh_channel_avatar",
                                            data_json.getString
                                                    ("avatar"));
                                    bundle.putString("st_jh_token", data_json
                                            .getString("token"));
                                    bundle.putString("st_jh_pi", data_json
                                            .getString("pi"));
                                    bundle.putString("st_jh_channel_age",
                                            data_json.getString
                                                    ("age"));
                                    bundle.putString("st_jh_session", data_json
                                            .getString("sessionId"));
                                    message.what = 131088;
                                    message.setData(bundle);

                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/18130/fx_order_bill.asp")) {
                                    // Unlike the neighbouring branches, "data" is read here as a
                                    // nested JSON object, not as a string to be parsed again.
                                    JSONObject data_json = reply
                                            .getJSONObject("data");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("st_jh_channel_order_item",data_json
                                            .getString("props_name"));
                                    bundle.putString("st_jh_order_server_id",
                                            data_json.getString("server_id"));
                                    bundle.putString("st_jh_channel_order_price",data_json
                                            .getString("amount"));
                                    bundle.putString("st_jh_channel_order_trade_id",
                                            data_json.getString("trade_no"));
                                    bundle.putString("st_jh_channel_order_role_id",data_json
                                            .getString("role_id"));
                                    bundle.putString("st_jh_channel_order_role_name",data_json
                                            .getString("role_name"));
                                    bundle.putString("st_jh_channel_order_ext",
                                            data_json.getString("channelExt"));
                                    // The receiver reads the order fields under the
                                    // st_jh_channel_order_* and st_jh_order_server_id keys, not
                                    // under the server's JSON names such as "trade_no" or
                                    // "amount".
                                    message.what = 131092;
                                    message.setData(bundle);

                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/fx_cert_account.asp")) {
                                    String data_str = reply.getString("data");
                                    message.what = 131105;
                                    message.obj = data_str;
                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/18130/fx_switch_account.asp")) {
                                    String data_str = reply.getString("data");
                                    JSONObject data_json = new JSONObject
                                            (data_str);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("st_jh_channel_openid",
                                            data_json.getString
                                                    ("openId"));
                                    bundle.putString("st_jh_channel_userid",
                                            data_json.getString
                                                    ("userId"));
                                    bundle.putString("st_jh_channel_nickname",
                                            data_json.getString
                                                    ("nickName"));
                                    bundle.putString("st_jh_channel_avatar",
                                            data_json.getString
                                                    ("avatar"));
                                    bundle.putString("st_jh_token", data_json
                                            .getString("token"));
                                    bundle.putString("st_jh_pi", data_json
                                            .getString("pi"));
                                    bundle.putString("st_jh_channel_age",
                                            data_json.getString
                                                    ("age"));
                                    bundle.putString("st_jh_session", data_json
                                            .getString("sessionId"));
                                    message.what = 131090;
                                    message.setData(bundle);
                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/18130/fx_upload_role.asp")) {
                                    JSONObject data_json = reply
                                            .getJSONObject("data");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("st_jh_channel_role_id",
                                            data_json.getString
                                                    ("roleId"));
                                    bundle.putString("st_jh_role_name",
                                            data_json.getString
                                                    ("roleName"));
                                    bundle.putString("st_jh_role_level",
                                            data_json.getString
                                                    ("roleLevel"));
                                    bundle.putString("st_jh_role_server",
                                            data_json.getString
                                                    ("roleServer"));
                                    bundle.putString("st_jh_role_money",
                                            data_json.getString
                                                    ("roleMoney"));
                                    bundle.putString("st_jh_flight_value",
                                            data_json.getString
                                                    ("fightValue"));
                                    message.what = 131097;
                                    message.setData(bundle);
                                } else if (apiUrl.equals("https://www.sdk-server.example/fxsdk/fx_behavior_report.asp")) {
                                    String data_str = reply.getString("data");
                                    message.what = 131107;
                                    message.obj = data_str;
                                } else {
                                    String data_str = reply.getString("data");
                                    message.what = 131109;
                                    message.obj = data_str;
                                }

                            } else {
                                // Non-200 server codes map to what values in the same way for
                                // every endpoint, with msg in obj. For example, 101 gives 131089,
                                // and an unlisted code such as 104 falls to the default, 196614.
                                if (code ==100) {

                                    message.what = 131081;
                                    message.obj = msg;
                                } else if (code == 101) {
                                    message.what = 131089;
                                    message.obj = msg;
                                } else if (code == 102) {
                                    message.what = 196659;
                                    message.obj = msg;
                                } else if (code == 103) {
                                    message.what = 131093;
                                    message.obj = msg;
                                } else if (code == 105) {
                                    message.what = 131104;
                                    message.obj = msg;
                                } else if (code == 106) {
                                    message.what = 131108;
                                    message.obj = msg;
                                } else {
                                    message.what = 196614;
                                    message.obj = msg;
                                }
                            }
                            // Exactly one Message is sent for each reply that reaches this point,
                            // whichever branch filled it.
                            handler.sendMessage(message);
                            Log.d("CHANNEL_DEBUG_INFO","result: " + message.what);
                        }
                    } catch (MalformedURLException e) {
                        // Exceptions map to the same four what values as in get, with the
                        // subclasses caught before IOException for the same reason.
                        handler.sendEmptyMessage(131075);
                        e.printStackTrace();
                    } catch (ProtocolException e) {
                        handler.sendEmptyMessage(131076);
                        e.printStackTrace();
                    } catch (IOException e) {
                        handler.sendEmptyMessage(131073);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(131074);
                        e.printStackTrace();
                    } finally {
                        // The response stream is closed in finally. The request body stream was
                        // already closed right after it was written.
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

    }
}
