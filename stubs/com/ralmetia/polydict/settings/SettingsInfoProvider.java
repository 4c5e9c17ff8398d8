/*
 * Stand-in for the info provider of Polydict, the separate dictionary app: content://<authority>/info
 * answers one row with its dictionary folder (created here) and its version.
 */
package com.ralmetia.polydict.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class SettingsInfoProvider extends ContentProvider {

    public int version;
    public File dictFolder;

    @Override
    public boolean onCreate() {
        dictFolder = new File(Environment.getExternalStorageDirectory(), "Polydict");
        return dictFolder.mkdirs();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"path", "version"});
        cursor.addRow(new Object[] {dictFolder.getPath(), String.valueOf(version)});
        return cursor;
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
