/* Stand-in for the client interface of Google Play's APK expansion downloader library. */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {

    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);
}
