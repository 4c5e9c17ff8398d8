/*
 * Finds the dictionary app's data folder through its content providers, copies bundled assets into
 * it or writes a link file to a downloaded dictionary, and launches the app or its store page.
 * InstallFromAsset asks each provider URI in turn through getPolydictDictionaryPath, which fills a
 * shared PolydictInfo holder. It then copies the icon and dictionary assets with copyAssetFile,
 * which streams through CopyFile. makePolydictLink writes a two-line link file in the data folder
 * before moving the download next to the path it names. The permission helper only starts a
 * request; the answer comes later.
 */
package com.ralmetia.polynari.contentpackagercommon;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PolydictUtils {

    /** The dictionary app's info providers, in the order they are tried. */
    static final String[] infoUris = new String[]
        {
            "com.ralmetia.polydict.settings.SettingsWorkingInfoProvider",
            "com.ralmetia.polydict.settings.SettingsPlusInfoProvider",
            "com.ralmetia.polydict.settings.SettingsInfoProvider",
        };

    /**
     * Copies the bundled icon and dictionary into the dictionary folder of every
     * installed Polydict (version 26 or newer).
     * Returns 1 if a dictionary was copied, 0 on failure, 2 if no suitable Polydict was found.
     */
    public static int InstallFromAsset(Context c, String dictTitle)
    {
        Log.d(LOG_TAG, "*** {onJobForDownloadedFiles} file exists. ***");
        // One holder is reused for every provider, so a provider whose cursor lacks a path or
        // version column leaves the previous provider's value in place.
        PolydictInfo di = new PolydictInfo();

        // cFile counts successful dictionary copies and cFiles counts providers that answered with
        // version 26 or newer; two qualifying providers with one successful copy give cFile 1,
        // cFiles 2 and a result of 1.
        int cFile = 0;
        int cFiles = 0;
        for(String u : infoUris)
        {
            if(getPolydictDictionaryPath(c, u, di))
            {
                if(di.versionCode < 26)
                    continue;

                File polydictDataDir = null;
                if(!di.dictPath.isEmpty())
                    polydictDataDir = new File(di.dictPath);

                // An empty or missing path from any qualifying provider ends the whole loop with
                // 0, even if an earlier provider's copy already succeeded.
                if(polydictDataDir == null || !polydictDataDir.exists())
                    return 0; // failure!
                // A failed icon copy is only logged and does not change the result.
                if(!copyAssetFile(c, "icon.png", dictTitle + ".png", polydictDataDir, dictTitle))
                    Log.d(LOG_TAG, "The destination dir not found.");
                if(copyAssetFile(c, "English Urdu.cl", dictTitle + ".cl", polydictDataDir, dictTitle))
                    cFile++;
                cFiles++;
            }
        }

        if(cFiles == 0)
            return 2; // no suitable Polydict installation found.

        return cFile > 0 ? 1 : 0;
    }

    /**
     * Reads the first row of the provider's info table into di. Returns false if the query throws
     * or returns null, has no rows or has fewer than two columns, and true otherwise even when
     * neither column is present.
     */
    static boolean getPolydictDictionaryPath(Context activity, String uri, PolydictInfo di)
    {
        Cursor cursor;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://" + uri + "/info"), null, null, null, null);
        } catch(Exception ex) {
            return false;
        }

        if (cursor == null || (cursor.getCount() < 1) || (cursor.getColumnCount() < 2)) {
            if (cursor != null)
                cursor.close();
            return false;
        }

        cursor.moveToFirst();

        int colnum = cursor.getColumnIndex("path");
        if(colnum != -1) {    // dictionary path.
            di.dictPath = cursor.getString(colnum);
        }

        colnum = cursor.getColumnIndex("version");
        if(colnum != -1) {    // provider version.
            // A non-numeric or null version makes parseInt throw NumberFormatException, which is
            // not caught here and reaches the caller.
            di.versionCode = Integer.parseInt(cursor.getString(colnum));
        }

        cursor.close();
        return true;
    }

    /**
     * With the defaults 0 and "", a provider without a version column is skipped by the version
     * check, and one without a path column fails the folder check.
     */
    public static class PolydictInfo
    {
        public int versionCode = 0;
        public String dictPath = "";
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    private static void CopyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Same copy as copyAssetFile with the icon asset fixed as the source and "<title>.png" as the
     * target; an existing file of that name is overwritten.
     */
    public static boolean copyIconFile(Context activity, File polydictDataDir, String dictTitle) {
        AssetManager assetManager = activity.getAssets();
        String fileName = "icon.png";

        String destinationPath = dictTitle + ".png";
        try {
            File destinationFile = new File(polydictDataDir.getPath(), destinationPath);
            try (InputStream in = assetManager.open(fileName);
                 OutputStream out = new FileOutputStream(destinationFile)) {

                CopyFile(in, out);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);
            return false;
        }
    }

    private static final String LOG_TAG = "PolydictUtils";

    private static final int PERMISSION_REQUEST_CODE = 22;

    /**
     * Returns before the user answers, so callers cannot assume the permission is held afterwards.
     */
    public static void checkRunTimeWritePermission(Activity activity) {

        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale result is not used; the permission is always requested.
            ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);

// PERMISSION_REQUEST_CODE is an
// app-defined int constant. The callback method gets the
// result of the request.
        }
    }

    /**
     * Writes "<title>.cln" in the data folder, holding a marker line and the path of "<title>.cl"
     * in the download's folder. For title "X" and download /d/main.obb, the link names /d/X.cl and
     * the download is renamed to /d/X.cl.
     */
    public static boolean makePolydictLink(File obbDownloadedFile, File polydictDataDir, String dictTitle) {

        if(!polydictDataDir.exists()) {
            Log.d(LOG_TAG, "The destination dir not found.");
            return false;
        }

        String dictFileName = dictTitle + ".cl";
        String linkFileName = dictTitle + ".cln";

        String strObbDownloadDir = obbDownloadedFile.getParent();
        File newPathFile = new File(strObbDownloadDir, dictFileName);

        File newLinkFile = new File(polydictDataDir.getPath(), linkFileName);

        if(newLinkFile.exists()){
            newLinkFile.delete();
        }
        try (FileWriter fos = new FileWriter(newLinkFile)) {
            fos.append("Polynari-Link\n");
            fos.append(newPathFile.getPath());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "The downloaded dictionary obb file not found.");
            return false;
        }

        // If a file already has the target name the download is left as it is; if the rename
        // fails, the link just written is deleted and false returned.
        if(!newPathFile.exists()) {
            if(!obbDownloadedFile.renameTo(newPathFile)) {
                newLinkFile.delete();
                return false;
            }
        }

        return true;
    }

    /**
     * The destination name comes from destinationPath inside the data folder, and an existing file
     * is overwritten; a missing asset or an unwritable target returns false.
     */
    public static boolean copyAssetFile(Context context, String sourcePath, String destinationPath, File polydictDataDir, String dictTitle) {
        AssetManager assetManager = context.getAssets();

        File destinationFile = new File(polydictDataDir.getPath(), destinationPath);
        try (InputStream in = assetManager.open(sourcePath);
             OutputStream out = new FileOutputStream(destinationFile)) {

            CopyFile(in, out);

            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + sourcePath, e);
            return false;
        }
    }

    /**
     * Uses the package's launch intent with a reload action; returns false when the package has no
     * launch intent or no activity accepts it, so the caller can try another package.
     */
    private static boolean Launch(Context context, String appName) {
        try
        {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appName);
            if (launchIntent == null)
                return false;
            // NEW_TASK lets a non-activity context start the activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction("com.ralmetia.polydict.api.RELOAD");
            context.startActivity(launchIntent);
            return true;
        }
        catch (ActivityNotFoundException anfe)
        {
            return false;
        }
    }
    public static void LaunchPolydict(Context context) {
        // The plus package is tried first and the base package only if that fails; the second
        // attempt's result is discarded.
        if (!Launch(context, "com.ralmetia.polydict_plus"))
            Launch(context, "com.ralmetia.polydict");
    }

    /**
     * Opens the store page through a market URI; without an app to handle it, the exception is
     * swallowed and nothing happens.
     */
    public static void LaunchPlayStore(Context context) {
        try
        {
            Intent launchIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=com.ralmetia.polydict"));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        catch (ActivityNotFoundException anfe)
        {
            return;
        }
    }
}
