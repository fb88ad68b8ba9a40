package com.mivovia.jhsdk.listener;

/**
 * All four values arrive as strings, including the age.
 */
public interface IQueryAntiAddictionListener {
    void onQueryAntiAddictionSuccess(String openId, String userId, String pi, String age);
    void onQueryAntiAddictionFailure(String result);
}
