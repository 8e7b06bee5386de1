package com.torvavio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the platform media provider (none exists under Robolectric). Register with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); fill with add(file,
 * dateAdded); call reset() after each test. One in-memory images table (_id, _data, date_added)
 * serves every uri; a numeric last path segment selects that row, "limit" caps the rows. The
 * media scanner's "scan_file" call (MediaScannerConnection.scanFile) adds the file as add does.
 */
public class MediaStoreProvider extends ContentProvider {
    private static SQLiteDatabase db;

    private static synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT, date_added INTEGER)");
        }
        return db;
    }

    /** Adds an image file as the media scanner would; returns its _id. */
    public static long add(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("date_added", dateAdded);
        return db().insert("images", null, values);
    }

    /** Drops the table (closes the database). */
    public static synchronized void reset() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** The selection narrowed to the uri's row id, if it names one. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db().query("images", projection, where(uri, selection), args, null, null, sortOrder,
                uri.getQueryParameter("limit"));
    }

    /** "scan_file": adds the file at the given path, dated now; answers its uri in EXTRA_STREAM. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, add(new File(arg), System.currentTimeMillis() / 1000)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db().insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db().delete("images", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db().update("images", values, where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }
}
