/*
 * pay picks a route on each call. The direct route hands the game's parameters straight to
 * MitaTecSDK.doPay. The other route stores the parameters in mPayParams and posts a signed order
 * request, and the main-thread handler either pays the returned bill or reports failure. Both
 * routes that reach doPay end in payListener, which maps MitaTecSDK's outcome to 262161, 262162 or
 * 262163.
 */
package com.mivovia.channeldefault;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitatec.sdk.MitaTecSDK;
import com.mitatec.sdk.listener.PayListener;
import com.mitatec.sdk.utils.CommonUtils;
import com.mivovia.channeldefault.utils.ChannelHttpUtils;
import com.mivovia.jhsdk.IPay;
import com.mivovia.jhsdk.STJHSDK;
import com.mivovia.jhsdk.bean.STJHPayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay plugin (component key 2), routed as STUser routes: channel 3, or no distribution id, pays
 * through MitaTecSDK at once; a distribution channel first has the distribution server make the
 * bill (131092) and pays that.
 */
public class STPay implements IPay {
    /**
     * Set by pay before the order request goes out, and read by the handler only for the goods
     * count. A second pay before the first reply replaces it.
     */
    private STJHPayParams mPayParams;

    private final PayListener payListener = new PayListener() {
        @Override
        public void onSuccess() {
            super.onSuccess();
            STJHSDK.getInstance().onPayResult(262161, "支付成功");
        }

        @Override
        public void onFail(String msg) {
            super.onFail(msg);
            STJHSDK.getInstance().onPayResult(262162, msg);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            STJHSDK.getInstance().onPayResult(262163, "用户取消支付");
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 131092) {
                Bundle bill = msg.getData();
                // Every value except the goods count comes from the server's bill, and the price
                // arrives as text and is parsed to a double.
                MitaTecSDK.doPay(bill.getString("st_jh_channel_order_item"),
                        Double.parseDouble(bill.getString("st_jh_channel_order_price")),
                        bill.getString("st_jh_channel_order_role_id"), mPayParams.getGoodsNum(),
                        bill.getString("st_jh_channel_order_ext"), bill.getString("st_jh_channel_order_trade_id"),
                        bill.getString("st_jh_order_server_id"), payListener);
            } else {
                // 131093 (the bill refused), any other refusal, or no reply
                STJHSDK.getInstance().onPayResult(262162, msg.obj == null ? "渠道下单失败" : (String) msg.obj);
            }
        }
    };

    /**
     * PluginFactory builds plugins through an (Activity) constructor, so this one has to exist
     * even though it keeps nothing.
     */
    public STPay(Activity context) {
    }

    @Override
    public void pay(STJHPayParams payParams) {
        if (STUser.getChannelId() == 3 || STJHSDK.getInstance().getCurrFX() == 0) {
            MitaTecSDK.doPay(payParams.getGoodsName(), payParams.getAmount(), payParams.getRoleID(), payParams.getGoodsNum(),
                    payParams.getExt(), payParams.getTradeID(), payParams.getServerID() + "", payListener);
        } else {
            mPayParams = payParams;
            Map<String, String> params = new HashMap<>();
            params.put("fxId", STJHSDK.getInstance().getCurrFX() + "");
            params.put("appId", STJHSDK.getInstance().getAppID() + "");
            params.put("openId", STUser.getChannelOpenId());
            params.put("userId", STUser.getChannelUserId());
            params.put("goodsName", payParams.getGoodsName());
            params.put("goodsId", payParams.getGoodsId());
            params.put("goodsNum", payParams.getGoodsNum() + "");
            // Numeric values are sent as their Java string form through + "".
            params.put("amount", payParams.getAmount() + "");
            params.put("tradeID", payParams.getTradeID());
            params.put("serverID", payParams.getServerID() + "");
            params.put("roleID", payParams.getRoleID());
            params.put("roleName", payParams.getRoleName());
            params.put("ext", payParams.getExt());
            // Signed last, over the thirteen entries above; the sign is not part of what it
            // covers.
            params.put("sign", CommonUtils.getParamsSign(params, STJHSDK.getInstance().getAppKey()));
            ChannelHttpUtils.post(params, STUser.ST_FX_FX_SDK_URL + "18130/fx_order_bill.asp", handler);
        }
    }
}
