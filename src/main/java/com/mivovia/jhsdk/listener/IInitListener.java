/*
 * Reports whether initialization succeeded, or failed with a result message.
 */
package com.mivovia.jhsdk.listener;

public interface IInitListener {
    void onInitSuccess();
    void onInitFailure(String result);
}
