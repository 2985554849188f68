// Stands in for the phone's media provider (content://media) under Robolectric: the images that
// PhotoActivity lists (_data, bucket_display_name) and the sounds that RingtoneManager lists.
package com.priberio.colorsms.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps images and audio in two in-memory SQLite tables, each row tagged with its URI's volume
 * segment so that queries see only that volume.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
                + " bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, title TEXT,"
                + " title_key TEXT, mime_type TEXT, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * content://media/<volume>/<images|audio>/media[/<id>]: the rows of that volume (and id)
     * that also meet the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String where = "volume = ?";
        args.add(segments.get(0));
        if (segments.size() > 3) {
            where += " AND _id = ?";
            args.add(segments.get(3));
        }
        if (!TextUtils.isEmpty(selection)) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return db.query(table(uri), projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * Gives null for every URI, where the platform provider returns a MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    /**
     * Delete and update throw here, where the platform provider changes rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(1);
        if (!table.equals("images") && !table.equals("audio")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }
}
