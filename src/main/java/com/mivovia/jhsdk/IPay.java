package com.mivovia.jhsdk;

import com.mivovia.jhsdk.bean.STJHPayParams;

/**
 * Pay plugin, component key 2.
 */
public interface IPay {
    /**
     * STPay reports its result through STJHSDK.onPayResult, not a return value.
     */
    void pay(STJHPayParams payParams);
}
