/*
 * Delivers the new user after an account switch, or a failure message.
 */
package com.mivovia.jhsdk.listener;

import com.mivovia.jhsdk.bean.STJHOpenUserBean;

public interface ISwitchAccountListener  {
    void onSwitchSuccess(STJHOpenUserBean user);
    void onSwitchFailure(String result);
}
