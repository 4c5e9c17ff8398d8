/*
 * Runs MainActivity end to end under Robolectric for three cases: a delivered obb with Polydict
 * present, an obb with no Polydict, and no obb at all.
 */
package com.ralmetia.polynari.wikipediakorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setLength gives a sparse file without writing any data; its length has to equal the set's
     * fileSize, or isDelivered rejects it.
     */
    private static File deliverSparseObb() throws Exception {
        File obb = File.createTempFile("obb", null);
        new RandomAccessFile(obb, "rw").setLength(505291087L);
        return AppLauncher.deliverObb(obb);
    }

    @Test
    public void deliveredObbIsLinkedIntoPolydictWhichIsLaunched() throws Exception {
        File dictFolder = AppLauncher.installDictionaryApp(26).dictFolder;
        File obb = deliverSparseObb();
        MainActivity activity = AppLauncher.launch();

        // After linking, the obb is renamed to the dictionary's .cl file in the same folder, and
        // the .cln in Polydict's folder points to that path.
        File cl = new File(obb.getParent(), "Wikipedia Korean.cl");
        assertEquals("Polynari-Link\n" + cl.getPath(),
                Files.readString(new File(dictFolder, "Wikipedia Korean.cln").toPath()));
        assertTrue(new File(dictFolder, "Wikipedia Korean.png").exists());
        assertTrue(cl.exists() && !obb.exists());
        // After linking, the activity starts Polydict with the RELOAD action.
        assertEquals("com.ralmetia.polydict.api.RELOAD", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutPolydictTheStorePageIsOpened() throws Exception {
        // No Polydict is installed here, so no URI yields a folder and the store page opens.
        deliverSparseObb();
        assertEquals("market://details?id=com.ralmetia.polydict",
                shadowOf(AppLauncher.launch()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutObbTheDownloadServiceRunsAndIsRefusedItsLicence() throws Exception {
        MainActivity activity = AppLauncher.launch();
        assertEquals(ExpansionFileDownloaderService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.state_unlicensed),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
    }
}
