/*
 * Reports whether an analysis step succeeded, or failed with a message.
 */
package com.mivovia.jhsdk.listener;

public interface IAnalysisListener {
    void onAnalysisSuccess();
    void onAnalysisFailure(String result);
}
