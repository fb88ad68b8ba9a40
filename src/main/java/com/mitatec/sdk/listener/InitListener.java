/*
 * Init result callbacks carrying a message, with empty defaults to override.
 */
package com.mitatec.sdk.listener;

public class InitListener {
    public void onSuccess(String msg){}
    public void onFail(String msg){}
}
