/*
 * Reports a share's outcome: success, or failure with a result message.
 */
package com.mivovia.jhsdk.listener;

/**
 * @describe: 分享接口
 */
public interface IShareListener {
    void onShareSuccess();
    void onShareFailure(String result);
}
