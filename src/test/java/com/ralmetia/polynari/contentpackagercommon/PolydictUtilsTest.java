package com.ralmetia.polynari.contentpackagercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralmetia.polydict.settings.SettingsInfoProvider;
import com.ralmetia.polynari.wikipediakorean.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PolydictUtilsTest {

    @Test
    public void installFromAssetNeedsAPolydictOfVersion26WithItsFolder() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsInfoProvider app = AppLauncher.installDictionaryApp(25);
        // Polydict at version 25 is below the minimum, which InstallFromAsset reports as 2.
        assertEquals(2, PolydictUtils.InstallFromAsset(context, "T"));

        app.version = 26;
        assertTrue(app.dictFolder.delete());
        assertEquals(0, PolydictUtils.InstallFromAsset(context, "T"));

        assertTrue(app.dictFolder.mkdirs());
        // With the folder back, 1 means success, and the icon and the dictionary file are both
        // copied in.
        assertEquals(1, PolydictUtils.InstallFromAsset(context, "T"));
        assertTrue(new File(app.dictFolder, "T.png").exists());
        assertTrue(new File(app.dictFolder, "T.cl").exists());
    }

    @Test
    public void makePolydictLinkKeepsTheObbWhenTheDictionaryStandsBesideIt() throws Exception {
        File dir = Files.createTempDirectory("obb").toFile();
        File obb = new File(dir, "main.obb");
        assertTrue(obb.createNewFile());
        assertTrue(new File(dir, "T.cl").createNewFile());

        // A dictionary folder that does not exist makes the link fail.
        assertFalse(PolydictUtils.makePolydictLink(obb, new File(dir, "missing"), "T"));
        // With T.cl already beside the obb, linking leaves the obb in place and writes T.cln,
        // whose first line is the link marker.
        assertTrue(PolydictUtils.makePolydictLink(obb, dir, "T"));
        assertTrue(obb.exists());
        assertEquals("Polynari-Link", Files.readAllLines(new File(dir, "T.cln").toPath()).get(0));
    }
}
