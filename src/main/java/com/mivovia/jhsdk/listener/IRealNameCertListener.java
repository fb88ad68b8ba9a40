package com.mivovia.jhsdk.listener;

public interface IRealNameCertListener {
    /**
     * Success carries the same four string values as the anti-addiction query.
     */
    void onRealNameCertSuccess(String antiAddictionStatus, String minutes, String checkPayLimit, String showCardExchange);
    void onRealNameCertFailure(String result);
}
