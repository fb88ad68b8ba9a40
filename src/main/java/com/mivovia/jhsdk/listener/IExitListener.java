/*
 * Reports the outcome of an exit request, with a message on failure.
 */
package com.mivovia.jhsdk.listener;

public interface IExitListener  {
    void onExitSuccess();
    void onExitFailure(String result);
}
