// Stands in for the phone under Robolectric: its SMS, contacts and media providers, its
// telephony state (default SMS app, SIM country "gb", two SIMs), the permissions the user granted,
// a few notification sounds, and helpers that put messages, contacts and images in.
package com.priberio.colorsms.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Locale;

public final class Phone {
    private static Application app;

    private Phone() {
    }

    /**
     * Same as install(application, true): the app is the default SMS app.
     */
    public static void install(Application application) {
        install(application, true);
    }

    /**
     * Registers the providers (empty but for three sounds), sets the SIM country and the two SIMs,
     * grants every permission of the manifest and, when defaultSmsApp, makes the app the default
     * SMS app. Call it once per test, before the first activity starts.
     */
    public static void install(Application application, boolean defaultSmsApp) {
        app = application;
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        if (defaultSmsApp) {
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        }
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                sim(1, 0, "Alpha Mobile"), sim(2, 1, "Beta Telecom"));
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        addSound("Bell", 1500);
        addSound("Chime", 2000);
        addSound("Pop", 500);
    }

    /**
     * Stores a message as the phone would: type 1 inbox, 2 sent, 3 draft; creator is the address
     * (drafts are read from it) and sim_id is 0. The thread is the one of the same number.
     */
    public static void addSms(String address, String body, int type, boolean read, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("type", type);
        values.put("read", read ? 1 : 0);
        values.put("date", date);
        values.put("creator", address);
        values.put("sim_id", 0);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    public static void addContact(String name, String number) {
        ContentResolver resolver = app.getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(uri));
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
    }

    /**
     * An image of the external volume; its bucket is the name of its folder.
     */
    public static void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A notification sound of the internal volume, which MediaPlayer can open and which lasts
     * durationMs.
     */
    private static void addSound(String title, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static SubscriptionInfo sim(int id, int slot, String carrier) {
        return ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(id)
                .setSimSlotIndex(slot)
                .setDisplayName(carrier)
                .setCarrierName(carrier)
                .buildSubscriptionInfo();
    }
}
