/*
 * Checks how HttpUtils.post turns each kind of failure into the what code of the message it sends
 * to a main-looper handler. post clears the collected replies, posts with no parameters and
 * returns the first reply's code.
 */
package com.mitatec.sdk.task;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitatec.sdk.net.ApiReturnCode;
import com.mivovia.testing.SdkTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HttpUtilsTest extends SdkTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the delivered message.
            replies.add(Message.obtain(msg));
        }
    };

    private int post(String url) {
        replies.clear();
        HttpUtils.post(null, url, handler);
        waitFor(url, () -> !replies.isEmpty());
        return replies.get(0).what;
    }

    @Test
    public void failuresMapToTheirCodes() {
        // a reply that is not {code, msg, data}: a file the stand-in serves
        backend.files.put("game-1.apk", new byte[]{1, 2, 3});
        // A downloaded file is not the expected JSON reply, so parsing fails.
        assertEquals(ApiReturnCode.MSG_JSON_EXCEPTION, post("https://www.gamesdk.example/download/game-1.apk"));
        assertEquals(ApiReturnCode.MSG_IO_EXCEPTION, post("https://unreachable.example/sysdk/get_fcm.asp"));
        // htps is not a known protocol, so the URL cannot be built.
        assertEquals(ApiReturnCode.MSG_MalformedURL_EXCEPTION, post("htps://www.gamesdk.example/sysdk/get_fcm.asp"));
        // refusals: a token the stand-in never issued, a code for a malformed phone, a bad sign
        assertEquals(ApiReturnCode.MSG_NO_AUTH, post("https://www.gamesdk.example/sysdk/account.asp?action=info"));
        assertEquals(ApiReturnCode.MSG_COUNTER_ERROR, post("https://www.gamesdk.example/sysdk/send_reg_msg.asp"));
        assertEquals(ApiReturnCode.MSG_FAILURE, post("https://www.gamesdk.example/sysdk/get_fcm.asp"));
        // replies still holds the get_fcm reply, whose obj is the server's message.
        assertEquals("签名错误", replies.get(0).obj);
    }
}
