/*
 * Reports whether a push operation succeeded, or failed with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IPushListener {
    void onPushSuccess();
    void onPushFailure(String result);
}
