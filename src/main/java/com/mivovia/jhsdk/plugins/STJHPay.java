/*
 * Shared entry point for payments. init loads the pay component from PluginFactory as plugin type
 * 2, and pay passes the STJHPayParams to it unchanged. While the component is null, pay returns
 * silently and does nothing.
 */
package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.IPay;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHPayParams;

public class STJHPay {
    private IPay payComponent;
    private static STJHPay instance;

    public static STJHPay getInstance(){
        if(null == instance){
            instance = new STJHPay();
        }
        return instance;
    }

    public void init() {
        this.payComponent = (IPay) PluginFactory.getInstance().initComponent(2);
    }

    public void pay(final STJHPayParams payParams) {
        if (payComponent == null) {
            // The pay plugin is not inited or inited failed
            return;
        }
        this.payComponent.pay(payParams);
    }

}
