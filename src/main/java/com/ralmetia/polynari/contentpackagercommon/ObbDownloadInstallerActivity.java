/*
 * Checks on creation whether each expansion file of the installation set is already in the app's
 * obb folder. If any is missing, it starts the downloader service and keeps a client stub that is
 * connected only while the activity is resumed, then waits for state callbacks. Once the files are
 * present or the download completes, it links them into each qualifying Polydict install and
 * launches Polydict, or the Play Store if none qualified. setInstallationSet must be called before
 * onCreate, since onCreate reads the set.
 */
package com.ralmetia.polynari.contentpackagercommon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

/** Hands the set's delivered expansion files to Polydict, or downloads them first. */
public class ObbDownloadInstallerActivity extends Activity implements IDownloaderClient {

    private InstallationSet installationSet;
    private Class<?> downloaderServiceClass;
    /**
     * Stays null unless onCreate found a missing file and started a download, which is what
     * onResume and onPause test for.
     */
    private IStub downloaderClientStub;
    private TextView statusText;

    protected void setInstallationSet(InstallationSet set, Class<?> serviceClass) {
        installationSet = set;
        downloaderServiceClass = serviceClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obb_installer);
        statusText = findViewById(R.id.statusText);
        PolydictUtils.checkRunTimeWritePermission(this);

        for (DictionaryFile f : installationSet.getDictFiles()) {
            // One undelivered file is enough to start the download for the whole set, and the
            // early return defers linking until STATE_COMPLETED arrives.
            if (!isDelivered(f)) {
                // This intent is handed to the downloader so it can reopen this same activity
                // class.
                PendingIntent reopen = PendingIntent.getActivity(this, 0,
                        new Intent(this, getClass()), PendingIntent.FLAG_IMMUTABLE);
                DownloaderClientMarshaller.startDownloadServiceIfRequired(this, reopen, downloaderServiceClass);
                downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, downloaderServiceClass);
                statusText.setText(R.string.status_downloading);
                return;
            }
        }
        onJobForDownloadedFiles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloaderClientStub != null)
            downloaderClientStub.connect(this);
    }

    @Override
    protected void onPause() {
        if (downloaderClientStub != null)
            downloaderClientStub.disconnect(this);
        super.onPause();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Only completion triggers linking; an unlicensed state gets its own message, and every
        // other state is shown by its numeric code.
        if (newState == STATE_COMPLETED)
            onJobForDownloadedFiles();
        else if (newState == STATE_FAILED_UNLICENSED)
            statusText.setText(R.string.state_unlicensed);
        else
            statusText.setText(getString(R.string.state_other, newState));
    }

    /** Context.getObbDir() is null under Robolectric, so the folder is built here. */
    private File obbFile(DictionaryFile f) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
        // For a main file of version 3 in package p, this gives main.3.p.obb inside Android/obb/p.
        return new File(obbDir, (f.isMain ? "main." : "patch.") + f.fileVersion + "." + getPackageName() + ".obb");
    }

    private boolean isDelivered(DictionaryFile f) {
        File obb = obbFile(f);
        // A file counts as delivered if the obb exists with exactly the expected byte size, or if
        // a file named by the set's fileName already sits in the same folder.
        return (obb.exists() && obb.length() == f.fileSize) || new File(obb.getParent(), f.fileName).exists();
    }

    /** Links every file into each Polydict of version 26 or newer, as InstallFromAsset copies. */
    private void onJobForDownloadedFiles() {
        DictionaryFile[] files = installationSet.getDictFiles();
        PolydictUtils.PolydictInfo di = new PolydictUtils.PolydictInfo();
        boolean found = false;
        for (String u : PolydictUtils.infoUris) {
            // Providers whose path lookup fails or whose versionCode is below 26 are skipped.
            if (!PolydictUtils.getPolydictDictionaryPath(this, u, di) || di.versionCode < 26)
                continue;
            found = true;
            File polydictDataDir = new File(di.dictPath);
            for (int i = 0; i < files.length; i++) {
                String title = installationSet.getOriginalDictTitle(i);
                // The first failed link returns at once, so later files, later providers and the
                // launch are all skipped.
                if (!PolydictUtils.makePolydictLink(obbFile(files[i]), polydictDataDir, title)) {
                    statusText.setText(R.string.status_link_failed);
                    return;
                }
                PolydictUtils.copyIconFile(this, polydictDataDir, title);
            }
        }
        // The Play Store opens only when no Polydict install qualified.
        if (found)
            PolydictUtils.LaunchPolydict(this);
        else
            PolydictUtils.LaunchPlayStore(this);
    }
}
