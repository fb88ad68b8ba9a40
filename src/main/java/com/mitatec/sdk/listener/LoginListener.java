/*
 * Login outcome callbacks: success passes an OpenUserBean, failure carries nothing.
 */
package com.mitatec.sdk.listener;

import com.mitatec.sdk.bean.OpenUserBean;

public class LoginListener {
    public void onSuccess(OpenUserBean userBean){}
    public void onFail(){}
}
