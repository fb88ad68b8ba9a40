package com.mivovia.jhsdk.listener;

/**
 * All four status values arrive as strings, including minutes.
 */
public interface IQueryAntiAddictionListener {
    void onQueryAntiAddictionSuccess(String antiAddictionStatus, String minutes, String checkPayLimit, String showCardExchange);
    void onQueryAntiAddictionFailure(String result);
}
