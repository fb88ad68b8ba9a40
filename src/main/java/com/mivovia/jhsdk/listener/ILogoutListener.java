package com.mivovia.jhsdk.listener;

/**
 * Logout success reports user ID, name, token and callback info as strings.
 */
public interface ILogoutListener {
    void onLogoutSuccess(String userId, String userName, String token, String callbackInfo);
    void onLogoutFailure(String result);
}
