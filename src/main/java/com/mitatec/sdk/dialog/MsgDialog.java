/*
 * Shows a title and an HTML-formatted body with one button, whose effect depends on type. Only
 * type 0 is cancelable; for types 1 and 2 the button is the only way out. Type 1 clears the SDK's
 * logged state, hides the floating view and reopens LoginDialog with the SDK's stored login
 * listener; type 2 finishes the activity. Any other type acts like 0 on the button but cannot be
 * cancelled.
 */
package com.mitatec.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.utils.ResourceUtils;

/**
 * 消息提示框. type 0: a notice the button closes; type 1: the player must log in again; type 2: the
 * playing time is over and the button finishes the game's activity.
 */
public class MsgDialog extends Dialog {
    private Context mContext;
    private int mType;

    public MsgDialog(Context context, String title, String htmlContent, int type) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        mType = type;
        setContentView(ResourceUtils.getLayoutId(context, "st_msg_dialog"));
        setCancelable(type == 0);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleTv = findViewById(ResourceUtils.getId(mContext, "st_msg_title_tv"));
        TextView contentTv = findViewById(ResourceUtils.getId(mContext, "st_msg_content_tv"));
        Button button = findViewById(ResourceUtils.getId(mContext, "st_msg_btn"));
        titleTv.setText(title);
        // FROM_HTML_MODE_LEGACY renders tags such as font color, which UserFacilities uses to
        // highlight a gift code.
        contentTv.setText(HtmlCompat.fromHtml(htmlContent, HtmlCompat.FROM_HTML_MODE_LEGACY));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mType == 1) {
                    //强制重新登录
                    MitaTecSDK.setLogged(false);
                    MitaTecSDK.hideFloatingView();
                    new LoginDialog(mContext, MitaTecSDK.getLoginListener()).show();
                } else if (mType == 2) {
                    //游戏时间已到，退出游戏
                    ((Activity) mContext).finish();
                }
            }
        });
    }
}
