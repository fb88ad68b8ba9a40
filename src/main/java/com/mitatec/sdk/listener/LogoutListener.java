package com.mitatec.sdk.listener;

public class LogoutListener {
    public void onLogoutSuccess(String username, long uid, String token){}
    public void onLogoutFail(){}
}
