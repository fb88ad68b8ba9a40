/*
 * Logout callbacks with empty bodies, so subclasses override only what they need.
 */
package com.mitatec.sdk.listener;

public class LogoutListener {
    public void onLogoutSuccess(String openId, long logoutTime, String userName){}
    public void onLogoutFail(){}
}
