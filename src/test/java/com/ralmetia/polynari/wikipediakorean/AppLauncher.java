package com.ralmetia.polynari.wikipediakorean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.ralmetia.polydict.settings.SettingsInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

/** Starts the app as README shows, doing the host's part that the tests share; not a test. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * The obb folder and file name both embed this, so it has to match the app's package name.
     */
    private static final String PACKAGE = "com.ralmetia.polynari.wikipediakorean";

    /** Installs the Polydict stand-in at the given version, with its launcher entry. */
    public static SettingsInfoProvider installDictionaryApp(int version) {
        // Each call builds a new provider, and its onCreate creates the Polydict folder.
        SettingsInfoProvider app = Robolectric.buildContentProvider(SettingsInfoProvider.class)
                .create("com.ralmetia.polydict.settings.SettingsInfoProvider").get();
        app.version = version;
        ComponentName launcher = new ComponentName("com.ralmetia.polydict", "com.ralmetia.polydict.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity with a MAIN/LAUNCHER filter makes package-manager queries find a
        // launchable com.ralmetia.polydict.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return app;
    }

    /** Moves an obb into the expansion-file folder under the name the app expects. */
    static File deliverObb(File obb) throws Exception {
        // This mirrors the activity's obbFile path; the fixed name fits only a main file of
        // version 14.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE);
        dir.mkdirs();
        // Files.move throws if that obb is already there, and the source file no longer exists
        // afterwards.
        return Files.move(obb.toPath(), new File(dir, "main.14." + PACKAGE + ".obb").toPath()).toFile();
    }

    /** Builds MainActivity, then runs the service it started, if any, as Android would. */
    @SuppressWarnings("unchecked")
    static MainActivity launch() throws Exception {
        // setup runs onCreate and onResume, so the stub is connected before the service below
        // reports anything.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek leaves the intent queued, so tests can still take it with getNextStartedService.
        Intent service = shadowOf(activity).peekNextStartedService();
        if (service != null)
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        return activity;
    }

    @Test
    public void start() throws Exception {
        String version = System.getProperty("polydict.version", "26");
        SettingsInfoProvider app = version.equals("none") ? null : installDictionaryApp(Integer.parseInt(version));
        if (System.getProperty("obb") != null)
            deliverObb(new File(System.getProperty("obb")));

        MainActivity activity = launch();
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.statusText)).getText());
        // ISO-8859-1 maps every byte to a character, so binary files still print.
        for (File f : app == null ? new File[0] : app.dictFolder.listFiles())
            System.out.println("Polydict file: " + f.getName() + ": " + new Scanner(f, "ISO-8859-1").nextLine());
        // This drains every activity the launch started, in the order they were started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("Started: " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getPackage()));
    }
}
