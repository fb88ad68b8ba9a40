/*
 * Lists gift packs and fetches the code for a chosen one, each through an HttpUtils post that
 * carries the app id and the SDK's username. The constructor loads the list only when tab is
 * "gift"; any other tab leaves the list empty. Replies reach a main-looper Handler. A list reply
 * sets a GiftAdapter on the list view, and a code reply opens a MsgDialog showing the code;
 * failures become toasts.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.net.ApiReturnCode;
import com.mitatec.sdk.task.HttpUtils;
import com.mitatec.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户福利: this game's gifts for the logged-in user; a row's button fetches its code.
 */
public class UserFacilities extends Dialog {

    private Context mContext;
    private ImageView closeBtn;
    private ListView listView;

    public UserFacilities(Context context, String tab) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_user_facilities_dialog"));
        // Not cancelable; only the close icon dismisses it.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        if ("gift".equals(tab)) {
            // getGiftData is called after initView, so listView is already set before any reply
            // can reach the handler.
            getGiftData();
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.GET_GIFT_DATA_SUCCESS: // 礼包列表
                    // For this code msg.obj must be a JSONArray of gift objects; each new reply
                    // replaces the adapter.
                    listView.setAdapter(new GiftAdapter((JSONArray) msg.obj));
                    break;
                case ApiReturnCode.GET_GIFT_CODE_SUCCESS: // 礼包码
                    JSONObject data = (JSONObject) msg.obj;
                    // Type 0 makes a plain notice that can be dismissed, and the font tag makes
                    // MsgDialog's HTML rendering show the code in red.
                    new MsgDialog(mContext, "领取成功", "您的礼包码：<font color=red>" + data.optString("code") + "</font>", 0).show();
                    break;
                case ApiReturnCode.MSG_FAILURE: // 提示消息
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_uf_close_IV"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = findViewById(ResourceUtils.getId(mContext, "st_uf_LV"));
    }

    private void getGiftData() {
        Map<String, String> params = new HashMap<>();
        // gid carries the app id and uid the SDK username, the same pair getGiftCode sends.
        params.put("gid", MitaTecSDK.getAppId());
        params.put("uid", MitaTecSDK.getStUsername());
        HttpUtils.post(params, "https://www.gamesdk.example/sysdk/get_gift_data.asp", handler);
    }

    private void getGiftCode(String giftId) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", MitaTecSDK.getAppId());
        params.put("uid", MitaTecSDK.getStUsername());
        params.put("giftId", giftId);
        HttpUtils.post(params, "https://www.gamesdk.example/sysdk/get_code.asp", handler);
    }

    private class GiftAdapter extends BaseAdapter {
        private final JSONArray gifts;

        GiftAdapter(JSONArray gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            // The row count follows the array length, so an empty array shows an empty list.
            return gifts.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject returns null for a position outside the array or for an entry that is
            // not an object.
            return gifts.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field and the click listener are set again below for the
            // current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "st_uf_gift_adapter"), parent, false);
            }
            // Declared final so the click listener below captures this row's gift, not the one a
            // recycled view shows later.
            final JSONObject gift = gifts.optJSONObject(position);
            ((TextView) convertView.findViewById(ResourceUtils.getId(mContext, "st_gift_title"))).setText(gift.optString("title"));
            ((TextView) convertView.findViewById(ResourceUtils.getId(mContext, "st_gift_content"))).setText(gift.optString("content"));
            convertView.findViewById(ResourceUtils.getId(mContext, "st_gift_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap posts a new request; the reply opens the code dialog through the
                    // handler's code case.
                    getGiftCode(gift.optString("id"));
                }
            });
            return convertView;
        }
    }
}
