/*
 * Lists the game's service contacts and opens a chat app on a row's contact number. The
 * constructor builds the views and at once posts the app id to the contact list endpoint, so the
 * request runs even before show(). A successful reply arrives on the handler as a JSONArray and
 * becomes the list's adapter. A failure reply's message is shown as a toast.
 */
package com.mitatec.sdk.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 联系客服: the game's service contacts; a row's button opens a QQ chat with the contact.
 */
public class CustomerDialog extends Dialog {

    private Context mContext;
    private ImageView closeBtn;
    private ListView listView;

    public CustomerDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_customer_dialog"));
        // Not cancelable: the close icon is the only way out.
        setCancelable(false);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        // Runs after initView so that listView exists when the reply arrives.
        getCsData();
    }

    /**
     * Declared below the constructor, but Java runs field initialisers before the constructor
     * body, so it is already set when getCsData uses it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ApiReturnCode.GET_CS_DATA_SUCCESS: // 客服列表
                    // Each reply replaces the adapter as a whole; rows are never merged.
                    listView.setAdapter(new CsAdapter((JSONArray) msg.obj));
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
        closeBtn = findViewById(ResourceUtils.getId(mContext, "st_customer_close_IV"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = findViewById(ResourceUtils.getId(mContext, "st_cs_list"));
    }

    private void getCsData() {
        Map<String, String> params = new HashMap<>();
        params.put("gid", MitaTecSDK.getAppId());
        HttpUtils.post(params, "https://www.gamesdk.example/sysdk/get_cs_list.asp", handler);
    }

    /**
     * Reads straight from the reply's JSONArray, so the row count is the array length and row i is
     * element i.
     */
    private class CsAdapter extends BaseAdapter {
        private final JSONArray contacts;

        CsAdapter(JSONArray contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.length();
        }

        @Override
        public Object getItem(int position) {
            return contacts.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // There is no stable id in the data, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the list has no view to recycle. A recycled row is rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "st_customer_adapter"), parent, false);
            }
            final JSONObject contact = contacts.optJSONObject(position);
            ((TextView) convertView.findViewById(ResourceUtils.getId(mContext, "st_cs_name"))).setText(contact.optString("name"));
            ((TextView) convertView.findViewById(ResourceUtils.getId(mContext, "st_cs_number"))).setText(contact.optString("number"));
            // The listener is set again on each bind, so a recycled row opens the contact it now
            // shows, not the one it held before.
            convertView.findViewById(ResourceUtils.getId(mContext, "st_cs_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a chat intent URI from the contact's number, e.g. a number 12345
                        // ends the URI with "uin=12345".
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + contact.optString("number"))));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "请先安装QQ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }
}
