/*
 * Reads, inserts and deletes rows of the Android SMS content provider and builds a
 * one-row-per-conversation list for display. getSMS loads every message through queryAllSMS, keeps
 * one message per thread, counts unread inbox messages for unread rows, and attaches a contact
 * name by matching phone numbers. It stores the country code and contact list in static fields,
 * and the one-argument findContactPosition reads those fields, so that overload depends on getSMS
 * having run first. showDialog and dismissDialog share one static progress HUD.
 */
package com.priberio.colorsms.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.priberio.colorsms.model.Contact;
import com.priberio.colorsms.model.SMS;

import java.util.ArrayList;
import java.util.List;

public class SMSManager {
    /**
     * Rebuilt on each getSMS call and returned from it.
     */
    private static List<SMS> list;
    /**
     * Set by getSMS; read by findContactPosition(String).
     */
    private static List<Contact> contactList;
    public static final String SENT_SMS_CONTENT_PROVIDER_URI_OLDER_API_19 = "content://sms/sent";
    public static final String DRAFT_SMS_CONTENT_PROVIDER_URI_OLDER_API_19 = "content://sms/draft";
    private static KProgressHUD hud;
    /**
     * Set by getSMS. Also read by querySMSByAddress and findContactPosition(String).
     */
    private static String countryCode = "";

    /**
     * Always inserts into the sent-messages URI; type is only stored as a column value. Any
     * failure is reported to the user with a toast, not thrown.
     */
    public static void updateSms(Context context, String address, String body, String type, int sim) {
        ContentValues sentSms = new ContentValues();
        sentSms.put("address", address);
        sentSms.put("body", body);
        sentSms.put("type", type);
        sentSms.put("creator", address);
        // The SIM number is stored as text, e.g. 1 becomes "1".
        sentSms.put("sim_id", sim + "");

        try {
            // KitKat and later use the Telephony constant; older releases fall back to the literal
            // URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, sentSms);
            } else {
                context.getContentResolver().insert(Uri.parse("content://sms/sent"), sentSms);
            }
        } catch (Exception e) {
            Toast.makeText(context, "sim is invalid. please try again !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the SIM overload, but stores a read flag instead of sim_id, and failures are only
     * printed.
     */
    public static void updateSms(Context context, String address, String body, String type, String read) {
        ContentValues sentSms = new ContentValues();
        sentSms.put("address", address);
        sentSms.put("body", body);
        sentSms.put("type", type);
        sentSms.put("creator", address);
        sentSms.put("read", read);
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, sentSms);
            } else {
                context.getContentResolver().insert(Uri.parse("content://sms/sent"), sentSms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On KitKat and later the row is deleted by _id from the whole SMS table; on older releases
     * only the draft URI is searched.
     */
    public static void deleteSms(Context context, String _id) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, "_id = ?", new String[]{_id});
            } else {
                context.getContentResolver().delete(Uri.parse("content://sms/draft"), "_id = ?", new String[]{_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every message belonging to the given thread.
     */
    public static void deleteSmsFromThreadId(Context context, String thread_id) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, "thread_id = ?", new String[]{thread_id});
            } else {
                context.getContentResolver().delete(Uri.parse("content://sms/"), "thread_id = ?", new String[]{thread_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<SMS> getSMS(Activity activity) {
        countryCode = ApplicationManager.getCountryZipCode(activity);
        Log.d("SMSSMS", "countryCode: " + countryCode);
        List<SMS> smsList = queryAllSMS(activity);
        Log.d("SMSSMS", "sms all: " + smsList.size());
        contactList = ApplicationManager.getContactList(activity);
        Log.d("SMSSMS", "contact all: " + contactList.size());

        list = new ArrayList<>();

        // Drop messages without address and keep only the first message of each thread
        for (int i = 0; i < smsList.size(); i++) {
            // Removing at i shifts the next element into i, so i-- makes the loop examine it
            // instead of skipping it.
            if (smsList.get(i).getAddress() == null) {
                smsList.remove(i);
                i--;
                continue;
            }
            // Later rows sharing the thread id are removed, so the first row seen per thread
            // survives. queryAllSMS passes no sort order, so which message that is follows the
            // provider's default order.
            for (int j = i + 1; j < smsList.size(); j++) {
                if (smsList.get(i).getThread_id().equals(smsList.get(j).getThread_id())) {
                    smsList.remove(j);
                    j--;
                }
            }
        }

        int pos = -1;
        for (int i = 0; i < smsList.size(); i++) {
            // Only rows not marked read ("1") get an unread count and the country-code rewrite.
            if (!smsList.get(i).getReadState().equals("1")) {
                try {
                    // The count is taken before the address is rewritten, so the inbox LIKE search
                    // uses the raw address.
                    int unreadCount = countSMSNoneRead(activity, smsList.get(i).getAddress());
                    // If countryCode were "+84", "+84912345678" becomes "0912345678".
                    smsList.get(i).setAddress(smsList.get(i).getAddress().replace(countryCode, "0"));
                    smsList.get(i).setNumNoneRead(unreadCount);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
            pos = -1;
            try {
                // A null contact list or contact phone surfaces as NullPointerException; pos stays
                // -1 and the row keeps no name.
                pos = findContactPosition(smsList.get(i).getAddress());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (pos != -1) {
                smsList.get(i).setName(contactList.get(pos).getName());
            }
            // Every surviving row is added, whether or not a contact matched.
            list.add(smsList.get(i));
        }

        Log.d("SMSSMS", "chat list all: " + smsList.size());
        return list;
    }

    /**
     * Reads the draft URI on every API level and takes the address from the creator column.
     */
    public static List<SMS> getDraft(Activity activity) {
        List<SMS> smsList = new ArrayList<>();
        Uri uriSMSURI = Uri.parse(DRAFT_SMS_CONTENT_PROVIDER_URI_OLDER_API_19);
        Cursor cur = activity.getContentResolver().query(uriSMSURI, null, null, null, null);
        SMS sms;
        // The activity manages the cursor's lifecycle; the explicit close below only runs before
        // Ice Cream Sandwich.
        activity.startManagingCursor(cur);
        while (cur.moveToNext()) {
            sms = new SMS(cur.getString(cur.getColumnIndexOrThrow("_id")), cur.getString(cur.getColumnIndexOrThrow("creator")), cur.getString(cur.getColumnIndexOrThrow("body")), cur.getString(cur.getColumnIndex("read")), cur.getString(cur.getColumnIndexOrThrow("date")), cur.getString(cur.getColumnIndexOrThrow("type")));
            smsList.add(sms);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            cur.close();
        // The guard keeps the three index reads within bounds.
        if (smsList.size() > 2) {
            Log.d("ffffffffd", "" + smsList.get(0).getReadState());
            Log.d("ffffffffd", "" + smsList.get(1).getType());
            Log.d("ffffffffd", "" + smsList.get(2).getAddress());
        }
        return smsList;
    }

    /**
     * Returns messages whose address contains the normalised number, oldest first.
     */
    public static List<SMS> querySMSByAddress(Activity activity, String address) {
        List<SMS> smsList = new ArrayList<>();
        SMS sms;
        Uri uriSMSURI = Uri.parse("content://sms/");
        address = address.trim();
        // Without the country code, leading zeros are stripped: "00912" becomes "912". An all-zero
        // address empties the builder without assignment, so "000" stays "000". The else branch
        // removes the static countryCode, which getSMS sets.
        if (!address.contains(ApplicationManager.getCountryZipCode(activity))) {
            // Strip leading zeros
            StringBuilder groupNumber = new StringBuilder(address);
            while (groupNumber.length() > 0) {
                if (groupNumber.charAt(0) == '0')
                    groupNumber.deleteCharAt(0);
                else {
                    address = groupNumber.toString();
                    break;
                }
            }
        } else
            address = address.replace(countryCode, "");
        Toast.makeText(activity, "" + address, Toast.LENGTH_SHORT).show();
        // Matches either the bare number or countryCode followed by it, anywhere inside the stored
        // address.
        Cursor cur = activity.getContentResolver().query(uriSMSURI, null, "address LIKE ? OR address LIKE ? ", new String[]{"%" + address + "%", "%" + countryCode + address + "%"}, "date asc");
        // For numbers shorter than six characters the first cursor is closed and replaced by a
        // query on the bare pattern only.
        if (address.length() < 6) {
            cur.close();
            cur = activity.getContentResolver().query(uriSMSURI, null, "address LIKE ?", new String[]{"%" + address + "%"}, "date asc");
        }
        activity.startManagingCursor(cur);
        while (cur.moveToNext()) {
            sms = new SMS(cur.getString(cur.getColumnIndexOrThrow("_id")), cur.getString(cur.getColumnIndexOrThrow("address")), cur.getString(cur.getColumnIndexOrThrow("body")), cur.getString(cur.getColumnIndex("read")), cur.getString(cur.getColumnIndexOrThrow("date")), cur.getString(cur.getColumnIndexOrThrow("type")));

            try {
                // When sim_id is absent the read can throw IllegalStateException; the SIM index
                // then falls back to "0".
                sms.setIndex_on_sim(cur.getString(cur.getColumnIndex("sim_id")));
            } catch (IllegalStateException e) {
                sms.setIndex_on_sim("0");
                e.printStackTrace();
            }
            sms.setThread_id(cur.getString(cur.getColumnIndexOrThrow("thread_id")));
            smsList.add(sms);
        }
        return smsList;
    }

    /**
     * The id is matched against thread_id, so this returns a whole conversation in date order.
     */
    public static List<SMS> querySMSById(Activity activity, String id) {
        List<SMS> smsList = new ArrayList<>();
        SMS sms;
        Uri uriSMSURI = Uri.parse("content://sms/");
        Cursor cur = activity.getContentResolver().query(uriSMSURI, null, "thread_id = ?", new String[]{id}, "date asc");
        activity.startManagingCursor(cur);
        while (cur.moveToNext()) {
            sms = new SMS(cur.getString(cur.getColumnIndexOrThrow("_id")), cur.getString(cur.getColumnIndexOrThrow("address")), cur.getString(cur.getColumnIndexOrThrow("body")), cur.getString(cur.getColumnIndex("read")), cur.getString(cur.getColumnIndexOrThrow("date")), cur.getString(cur.getColumnIndexOrThrow("type")));
            try {
                sms.setIndex_on_sim(cur.getString(cur.getColumnIndex("sim_id")));
            } catch (IllegalStateException e) {
                sms.setIndex_on_sim("0");
                e.printStackTrace();
            }
            sms.setThread_id(cur.getString(cur.getColumnIndexOrThrow("thread_id")));
            smsList.add(sms);
        }
        return smsList;
    }

    /**
     * Reads every SMS row with no filter or sort and fills SIM index and thread id for each.
     */
    private static List<SMS> queryAllSMS(Activity activity) {
        List<SMS> smsList = new ArrayList<>();
        SMS sms;
        Uri uriSMSURI = Uri.parse("content://sms/");
        Cursor cur = activity.getContentResolver().query(uriSMSURI, null, null, null, null);

        for (int i = 0; i < cur.getColumnCount(); i++) {
            Log.d("vvvvvvvvvvvvvvv", cur.getColumnName(i).toString());
        }
        activity.startManagingCursor(cur);
        while (cur.moveToNext()) {
            sms = new SMS(cur.getString(cur.getColumnIndexOrThrow("_id")), cur.getString(cur.getColumnIndexOrThrow("address")), cur.getString(cur.getColumnIndexOrThrow("body")), cur.getString(cur.getColumnIndex("read")), cur.getString(cur.getColumnIndexOrThrow("date")), cur.getString(cur.getColumnIndexOrThrow("type")));
            try {
                sms.setIndex_on_sim(cur.getString(cur.getColumnIndex("sim_id")));
            } catch (IllegalStateException e) {
                sms.setIndex_on_sim("0");
                e.printStackTrace();
            }
            Log.d("gggggggggggggg", "" + sms.getIndex_on_sim());
            sms.setThread_id(cur.getString(cur.getColumnIndexOrThrow("thread_id")));
            smsList.add(sms);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            cur.close();
        return smsList;
    }

    /**
     * Each call replaces the static hud, so only the most recent dialog can be dismissed.
     */
    public static void showDialog(Activity activity) {
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setDimAmount(0.5f)
                .show();
    }

    /**
     * A NullPointerException, as when showDialog was never called, is caught and printed.
     */
    public static void dismissDialog() {
        try {
            hud.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first contact whose number equals the address after both drop
     * spaces and replace countryCode with "0", or -1. With countryCode "+84", address "+84 912
     * 345" becomes "0912345" and matches a contact stored as "0912 345".
     */
    public static int findContactPosition(String address) {
        if (!isPhone(address))
            return -1;
        address = address.replace(" ", "");
        address = address.replace(countryCode, "0");
        Log.d("ffffffffff", "address msm " + address);
        for (int i = 0; i < contactList.size(); i++) {
            String number = contactList.get(i).getPhone().replace(" ", "");
            number = number.replace(countryCode, "0");
            Log.d("ffffffffff", number + " vs " + address);
            if (number.equals(address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same matching, but over the given list, with the country code fetched from the context for
     * the address and again for each contact.
     */
    public static int findContactPosition(Context activity, List<Contact> contactList, String address) {
        if (!isPhone(address))
            return -1;
        address = address.replace(" ", "");
        address = address.replace(ApplicationManager.getCountryZipCode(activity), "0");
        Log.d("ffffffffff", "address msm " + address);
        for (int i = 0; i < contactList.size(); i++) {
            String number = contactList.get(i).getPhone().replace(" ", "");
            number = number.replace(ApplicationManager.getCountryZipCode(activity), "0");
            Log.d("ffffffffff", number + " vs " + address);
            if (number.equals(address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True unless the address holds an ASCII letter; digits, '+', spaces and an empty string all
     * pass, so named senders are rejected.
     */
    private static boolean isPhone(String address) {
        for (int i = 0; i < address.length(); i++) {
            if ((address.charAt(i) >= 'a' && address.charAt(i) <= 'z') || (address.charAt(i) >= 'A' && address.charAt(i) <= 'Z'))
                return false;
        }
        return true;
    }

    // Counts unread inbox messages from the address, stopping once the count exceeds 10
    private static int countSMSNoneRead(Activity activity, String address) {
        int count = 0;
        Uri uriSMSURI = Uri.parse("content://sms/inbox");
        // The wildcards make this a substring match, so "345" also counts messages from "912345".
        Cursor cur = activity.getContentResolver().query(uriSMSURI, null, "address LIKE ?", new String[]{"%" + address + "%"}, null);
        activity.startManagingCursor(cur);
        while (cur.moveToNext()) {
            // Counting stops at 11, the first value above 10.
            if (cur.getString(cur.getColumnIndex("read")).equals("0")) {
                count++;
                if (count > 10)
                    break;
            }
        }
        return count;
    }
}
