/*
 * Two buttons settle the init. Agreeing saves a preference flag, sets STUser's agreement and
 * reports 262176. Disagreeing only closes the dialog and reports 262177, so nothing is remembered
 * and the guide appears again on the next start.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitatec.sdk.utils.ResourceUtils;
import com.mivovia.jhsdk.STJHSDK;

/**
 * 渠道个人信息保护指引: shown by STUser's init when the channel's privacyProtect is 1 and the
 * player has not agreed yet; it gives the init result.
 */
public class ChannelGuideDialog extends Dialog {
    private final Activity mContext;

    public ChannelGuideDialog(Activity context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        mContext = context;
        setContentView(ResourceUtils.getLayoutId(context, "st_guide_dialog"));
        // Not cancelable, so init finishes only when the player presses one of the two buttons.
        setCancelable(false);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        findViewById(ResourceUtils.getId(mContext, "st_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept where STUser.initSdk reads it, so the next start skips the guide.
                SharedPreferences.Editor editor = mContext.getSharedPreferences("st_private_protect", Context.MODE_PRIVATE).edit();
                editor.putBoolean("st_private_protect", true);
                // commit writes synchronously, so the flag is stored before the init result is
                // reported.
                editor.commit();
                // STUser's in-memory flag is set as well as the stored one.
                STUser.setAgree(true);
                dismiss();
                STJHSDK.getInstance().onInitResult(262176, "渠道sdk初始化成功");
            }
        });
        findViewById(ResourceUtils.getId(mContext, "st_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                STJHSDK.getInstance().onInitResult(262177, "用户不同意隐私政策");
            }
        });
    }
}
