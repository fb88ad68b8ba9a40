/*
 * Role-upload result callbacks, each with a message and code; empty defaults.
 */
package com.mitatec.sdk.listener;

public class UploadRoleListener {
    public void onUploadRoleSuccess(String msg, int code){}
    public void onUploadRoleFailure(String msg, int code){}
}
