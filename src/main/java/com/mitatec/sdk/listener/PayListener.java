/*
 * Payment callbacks PayDialog calls: success, failure with a message, or cancel.
 */
package com.mitatec.sdk.listener;

public class PayListener {
    public void onSuccess(){}
    public void onFail(String msg){}
    public void onCancel(){}
}
