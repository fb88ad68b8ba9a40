/*
 * Account actions that a channel's user plugin supplies, from login and role reporting to
 * real-name and anti-addiction queries; every method returns void.
 */
package com.mivovia.jhsdk;

import com.mivovia.jhsdk.bean.STJHRoleInfo;

/**
 * User plugin, component key 1.
 */
public interface IUser {
    void login();

    void switchAccount(String userId, String nickName, String sign);

    void logout();

    void reportRoleData(STJHRoleInfo roleInfo);

    void exit();

    void realNameCertification();

    void queryAntiAddiction();
}
