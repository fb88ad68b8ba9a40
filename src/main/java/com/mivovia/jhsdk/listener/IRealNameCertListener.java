/*
 * On success, returns the open ID, user ID, pi and age as strings after certification; on failure,
 * returns a message.
 */
package com.mivovia.jhsdk.listener;

public interface IRealNameCertListener {
    void onRealNameCertSuccess(String openId, String userId, String pi, String age);
    void onRealNameCertFailure(String result);
}
