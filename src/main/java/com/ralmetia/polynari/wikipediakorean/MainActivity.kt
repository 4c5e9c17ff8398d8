/*
 * Configures the inherited expansion-file download-and-install activity with its installation set
 * and downloader service before base setup runs.
 */
package com.ralmetia.polynari.wikipediakorean

import android.os.Bundle
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.ralmetia.polynari.contentpackagercommon.ObbDownloadInstallerActivity

class MainActivity : ObbDownloadInstallerActivity(), IDownloaderClient {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base activity already has this configuration when its
        // own creation logic runs.
        setInstallationSet(WkInstallationSet(), ExpansionFileDownloaderService::class.java)
        super.onCreate(savedInstanceState)
    }
}
