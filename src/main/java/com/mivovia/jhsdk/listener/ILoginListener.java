/*
 * Delivers the logged-in user on success, or a message on failure.
 */
package com.mivovia.jhsdk.listener;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;

public interface ILoginListener {
    void onLoginSuccess(STJHOpenUserBean user);
    void onLoginFailure(String result);
}
