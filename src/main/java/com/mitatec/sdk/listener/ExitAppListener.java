/*
 * Exit callbacks with empty default bodies; override only the outcomes needed.
 */
package com.mitatec.sdk.listener;

public class ExitAppListener {
    public void onSuccess(){}
    public void onFail(){}
}
