/*
 * Callback contract with one method per outcome, accept or refuse.
 */
package com.mitatec.sdk.listener;

public interface AgreeCallback {
    void onAgree();
    void onRefuse();
}
