/*
 * Callbacks for a download's start, progress length, saved local path, or failure message.
 */
package com.evrabex.ysy_android.lib.network.download;

public interface DownloadListener {

    void onStart();

    void onProgress(int currentLength);

    void onFinish(String localPath);

    void onFail(String errMsg);

}
