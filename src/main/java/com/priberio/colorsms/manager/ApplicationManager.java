/*
 * Static helpers used across screens. They make an activity draw under a translucent status bar,
 * read phone contacts, list built-in fonts and colors, read device gallery images, load an asset
 * file as text, and find the dialing prefix for the SIM country. getBackgroundFromAPI fetches a
 * JSON list of backgrounds with Volley. It checks each one against files already saved on external
 * storage and against the theme's current background. The list it returns is filled later, on the
 * main thread, so callers must wait for onLoaded before reading more than its first entry. Nothing
 * is kept between calls.
 */
package com.priberio.colorsms.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.model.Contact;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.Theme;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManager {

    /**
     * Folder relative to the external storage root. checkDownload lists it, and
     * getBackgroundFromAPI builds local paths inside it as name + ".png".
     */
    public static final String MY_FOLDER_BACKGROUND = "color_sms/background";

    /**
     * Answered with a JSON object whose "results" array holds entries with "name" and "image"
     * fields.
     */
    public static final String API_BACKGROUND = "http://data.vendor.example/colorphone/api_v2.php";

    public static final String EMAIL = "";
    public static final String SUBJECT = "";

    /**
     * Sets the translucent status flag, then asks for a stable full-screen layout so content
     * extends behind the status bar.
     */
    public static void setFullScreen(Activity activity) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * OR sets the given bits and AND with the complement clears them, leaving other flags alone;
     * setAttributes is needed for the window to pick up the changed copy. Example: flags 0b0100
     * with bits 0b0001 become 0b0101 when on is true, and stay 0b0100 when it is false.
     */
    private static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Produces one Contact per phone number, so a contact with two numbers appears twice with the
     * same name, and contacts without numbers are skipped. It runs one extra phone query for each
     * contact that has a number.
     */
    public static List<Contact> getContactList(Context context) {
        List<Contact> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // A null cursor counts as zero rows, so the loop is skipped and an empty list is returned.
        int Count = (cur != null ? cur.getCount() : 0);
        if (Count > 0) {

            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is stored as an integer, 1 when the contact has at least one
                // number.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // The "?" placeholder is bound to this contact's id, so only its own phone
                    // rows come back.
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);

                    while (pCur.moveToNext()) {

                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        list.add(new Contact(name, phoneNo));
                    }
                    // Each phone cursor is closed before moving on to the next contact.
                    pCur.close();
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        return list;
    }

    /**
     * Sixteen names in display order; "Default" matches MySharedPreferences.DEFAULT_FONT.
     */
    public static List<Font> getListFont() {
        List<Font> list = new ArrayList<>();
        list.add(new Font("Regular Light"));
        list.add(new Font("Regular Thin"));
        list.add(new Font("Regular Italic"));
        list.add(new Font("Default"));
        list.add(new Font("Livvic"));
        list.add(new Font("Livvic-LightItalic"));
        list.add(new Font("Hansville"));
        list.add(new Font("Trackers"));
        list.add(new Font("Fibon Sans Regular"));
        list.add(new Font("Averia Libre"));
        list.add(new Font("El Messiri"));
        list.add(new Font("K2D"));
        list.add(new Font("Krub"));
        list.add(new Font("Mali"));
        list.add(new Font("Merienda"));
        list.add(new Font("Sarpanch"));
        return list;
    }

    /**
     * Returns the list with the camera item at once. The API's backgrounds are added when it
     * answers, and onLoaded then runs on the main thread.
     */
    public static List<Background> getBackgroundFromAPI(final Context context, final Theme theme, final Runnable onLoaded) {
        final List<Background> list = new ArrayList<>();


        // Added first, so index 0 is always the camera entry and API entries follow from index 1.
        list.add(new Background("file:///android_asset/camera.png"));

        // A new queue is made on each call, and each listener stops it once the request is
        // answered.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                API_BACKGROUND, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = response.toString();
                Log.d("fffffffffffff", result);
                try {
                    /**
                     * Parsing the feed results and get the list
                     */
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    Log.d("fffffffff", jsonArray.length()+"");
                    // Starts at index 3, so the first three results are never added. With 10
                    // results, entries 3 to 9 become list items 1 to 7.
                    for (int i = 3; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String path = obj.getString("image");
                        // Lists the background folder again for every entry, and matches on the
                        // trimmed name.
                        boolean isDownload = checkDownload(name.trim());

                        if (isDownload) {
                            path = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MY_FOLDER_BACKGROUND + "/" + name + ".png";
                        }

                        // Compares the final path, local or remote, with the theme background, so
                        // the theme must store the same form of path for an entry to be marked
                        // chosen.
                        boolean isChoosen = isChoosen(path, theme.getBackground());
                        Background b = new Background(name, path, isDownload, isChoosen);
                        list.add(b);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Volley calls its listeners on the main thread, so onLoaded runs there after the
                // list is filled.
                onLoaded.run();
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, onLoaded is not called and the list keeps only the camera entry.
                Toast.makeText(context, "no connect", Toast.LENGTH_SHORT).show();
                queue.stop();
            }
        }
        );
        queue.add(jsonObjectRequest);
        return list;
    }

    /**
     * Case-insensitive equality; a null background gives false.
     */
    private static boolean isChoosen(String path, String background) {
        if (path.equalsIgnoreCase(background)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Looks for a file named name + ".png" in the background folder, ignoring case, so "Sky"
     * matches "sky.PNG". If the folder is missing, listFiles returns null and the
     * NullPointerException is caught, leaving the list empty and the result false.
     */
    private static boolean checkDownload(String name) {
        List<String> list = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MY_FOLDER_BACKGROUND;
        Log.d("Files", "Path: " + path);
        File directory;

        try {
            directory = new File(path);
            File[] files = directory.listFiles();
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                String nameFile = files[i].getName();
                Log.d("aaaaaaaaaaa", nameFile);
                list.add(nameFile);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(name + ".png")) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<Background> getImagesPath(Activity activity) {
        ArrayList<Background> listOfPath = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        String absolutePathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        cursor = activity.getContentResolver().query(uri, projection, null,
                null, null);

        // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
        // projection.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            listOfPath.add(new Background("file://" + absolutePathOfImage));
        }
        cursor.close();
        return listOfPath;
    }

    /**
     * Fifteen fixed hex colors, each wrapped in a Background, in display order.
     */
    public static List<Background> getListColor() {
        List<Background> list = new ArrayList<>();
        list.add(new Background("#ffffff"));
        list.add(new Background("#000000"));
        list.add(new Background("#ffc0cb"));
        list.add(new Background("#330066"));
        list.add(new Background("#4a876b"));
        list.add(new Background("#003d6b"));
        list.add(new Background("#c9718c"));
        list.add(new Background("#730000"));
        list.add(new Background("#e27ef4"));
        list.add(new Background("#b2eff6"));
        list.add(new Background("#61e984"));
        list.add(new Background("#cc0011"));
        list.add(new Background("#836fff"));
        list.add(new Background("#4eee94"));
        list.add(new Background("#4d88d5"));
        return list;
    }

    /**
     * Sizes the buffer with available() and fills it with one read, then decodes it as UTF-8; on
     * IOException it returns null.
     */
    public static String loadFileFromAssets(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Upper-cases the SIM's ISO country code and scans the CountryCodes array, whose entries are
     * "prefix,ISO" pairs. The first entry whose second field matches supplies the prefix. With SIM
     * "gb" and an entry "44,GB" the result is "+44"; with no match it is just "+".
     */
    public static String getCountryZipCode(Context activity) {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = activity.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return "+" + CountryZipCode;
    }
}
