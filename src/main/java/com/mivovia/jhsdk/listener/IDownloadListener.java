/*
 * Reports a download's outcome: success, or failure with a result message.
 */
package com.mivovia.jhsdk.listener;

public interface IDownloadListener {
    void onDownloadSuccess();
    void onDownloadFailure(String result);
}
