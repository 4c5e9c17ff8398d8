/*
 * Stand-in for the downloader library's marshaller: starts the service and hands the states it
 * reports to the clients connected at the time, in this process. It shows no notification, so
 * the PendingIntent is not used.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DownloaderClientMarshaller {

    private static final List<IDownloaderClient> connectedClients = new ArrayList<>();

    public static void startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            @Override
            public void connect(Context c) {
                connectedClients.add(client);
            }

            @Override
            public void disconnect(Context c) {
                connectedClients.remove(client);
            }
        };
    }

    /** Called by the service. */
    public static void onDownloadStateChanged(int newState) {
        for (IDownloaderClient client : new ArrayList<>(connectedClients)) {
            client.onDownloadStateChanged(newState);
        }
    }
}
