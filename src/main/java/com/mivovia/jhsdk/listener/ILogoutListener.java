package com.mivovia.jhsdk.listener;

/**
 * Logout success reports open ID, user ID, nickname and logout time as strings.
 */
public interface ILogoutListener {
    void onLogoutSuccess(String openId, String userId, String nickname, String logoutTime);
    void onLogoutFailure(String result);
}
