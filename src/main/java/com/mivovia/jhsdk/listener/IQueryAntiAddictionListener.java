package com.mivovia.jhsdk.listener;

/**
 * All four status values arrive as strings, including minutes.
 */
public interface IQueryAntiAddictionListener {
    void onQueryAntiAddictionSuccess(String openId, String userId, String pi, String age);
    void onQueryAntiAddictionFailure(String result);
}
