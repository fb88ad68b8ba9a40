/*
 * Reports whether role data reporting succeeded, or failed with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IReportRoleListener {
    void onReportRoleSuccess();
    void onReportRoleFailure(String result);
}
