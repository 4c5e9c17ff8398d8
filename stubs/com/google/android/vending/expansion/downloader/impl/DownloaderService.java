/*
 * Stand-in for the downloader library's service: it runs the licence check first, which Google
 * Play's licence server's stand-in always refuses, so it reports STATE_FAILED_UNLICENSED and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!licenceServerAllows(getPackageName(), getPublicKey(), getSALT())) {
            DownloaderClientMarshaller.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for Google Play's licence server. */
    private static boolean licenceServerAllows(String packageName, String publicKey, byte[] salt) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
