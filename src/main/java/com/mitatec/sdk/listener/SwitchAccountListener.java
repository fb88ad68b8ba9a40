/*
 * Account-switch callbacks with empty defaults; success receives an OpenUserBean.
 */
package com.mitatec.sdk.listener;

import com.mitatec.sdk.bean.OpenUserBean;

public class SwitchAccountListener {
    public void onSwitchSuccess(OpenUserBean userBean){}
    public void onSwitchFail(){}
}
