/*
 * Reports a payment as cancelled, succeeded, or failed with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IPayListener {
    void onPayCancel();
    void onPaySuccess();
    void onPayFailure(String result);
}
