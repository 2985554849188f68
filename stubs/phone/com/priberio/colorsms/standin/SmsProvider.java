// Stands in for the phone's SMS provider (content://sms) under Robolectric: one SQLite table,
// the inbox, sent and draft boxes are rows of its type, and each address has one thread.
package com.priberio.colorsms.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmsProvider extends ContentProvider {
    private SQLiteDatabase db;
    private long lastThreadId;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " body TEXT, read INTEGER DEFAULT 0, date INTEGER, type INTEGER, creator TEXT, sim_id)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        Cursor cursor = db.query("sms", projection, where, args.toArray(new String[0]), null, null,
                sortOrder == null ? "date DESC" : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Keeps the type it is given, else the box of the URI (content://sms/ means the inbox, as on
     * the phone). The date defaults to now, and the thread to the one of the same number.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("type")) {
            row.put("type", uri.getPathSegments().isEmpty() ? Telephony.Sms.MESSAGE_TYPE_INBOX : boxType(uri));
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        Uri inserted = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, db.insert("sms", null, row));
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        int count = db.delete("sms", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        int count = db.update("sms", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * The URI's own condition (a box's type or a row's id) AND-ed with the caller's selection; the
     * values go to args in the order of their placeholders.
     */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String own = null;
        if (!uri.getPathSegments().isEmpty()) {
            String segment = uri.getLastPathSegment();
            if (TextUtils.isDigitsOnly(segment)) {
                own = "_id = ?";
                args.add(segment);
            } else {
                own = "type = ?";
                args.add(String.valueOf(boxType(uri)));
            }
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (own == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? own : own + " AND (" + selection + ")";
    }

    private static int boxType(Uri uri) {
        switch (uri.getPathSegments().get(0)) {
            case "inbox":
                return Telephony.Sms.MESSAGE_TYPE_INBOX;
            case "sent":
                return Telephony.Sms.MESSAGE_TYPE_SENT;
            case "draft":
                return Telephony.Sms.MESSAGE_TYPE_DRAFT;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The thread of a stored row with the same number ("+447700900123" and "07700900123" are one),
     * else a new one. Addresses that are not phone numbers must match exactly, as on the phone.
     */
    private long threadId(String address) {
        if (address != null) {
            try (Cursor cursor = db.query(true, "sms", new String[]{"address", "thread_id"}, "address IS NOT NULL",
                    null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    String other = cursor.getString(0);
                    boolean same = isPhoneNumber(address) && isPhoneNumber(other)
                            ? PhoneNumberUtils.compare(address, other) : address.equalsIgnoreCase(other);
                    if (same) {
                        return cursor.getLong(1);
                    }
                }
            }
        }
        return ++lastThreadId;
    }

    private static boolean isPhoneNumber(String address) {
        return Patterns.PHONE.matcher(address).matches();
    }
}
