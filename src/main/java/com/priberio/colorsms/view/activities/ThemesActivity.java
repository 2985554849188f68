/*
 * Lists the themes described by the bundled asset theme.json in a grid, marking each as downloaded
 * or chosen, and lets the user preview, apply or record a downloaded background. onCreate first
 * collects the file names in color_sms/themes on external storage, because the download check in
 * loadData reads that list. loadData fills list, then puts an empty Background at index 0 to match
 * the span lookup that gives position 0 the full width. The adapter's callbacks open the preview
 * screen, update a downloaded image or save the picked theme, and a RESULT_OK reply from the
 * preview screen closes this screen.
 */
package com.priberio.colorsms.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterThemes;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.ChatList;
import com.priberio.colorsms.model.Font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemesActivity extends AppCompatActivity {

    private static final String API_THEMES = "http://data.themes-host.example/themes/api_v2.php";
    /**
     * Substring that marks a path as pointing into the app's assets; asset themes need no
     * download.
     */
    private static final CharSequence ANDROID_ASSET = "android_asset";
    public static final String EXTENSION_IMAGE = ".png";
    /**
     * Request code for the preview screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_THEME = 10;
    /**
     * Backing data for adapterThemes; after loadData its index 0 holds an empty placeholder
     * Background.
     */
    private List<Background> list;

    private RecyclerView rc_themes;
    private LinearLayout toolBar;
    private ImageView btnBack;
    /**
     * File names, with extension, found in the themes folder on storage; empty when the folder
     * cannot be listed.
     */
    private List<String> imageExits;

    private AdapterThemes adapterThemes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.priberio.colorsms.R.layout.activity_themes);

        ApplicationManager.setFullScreen(this);
        imageExits = new ArrayList<>();
        // Must run before initView, since loadData calls checkDownload, which searches this list.
        imageExits = getAllImage();

        initView();
    }

    private void initView() {
        rc_themes = findViewById(com.priberio.colorsms.R.id.rc_themes);
        toolBar = findViewById(com.priberio.colorsms.R.id.toolBar);
        btnBack = findViewById(com.priberio.colorsms.R.id.btnBack);

        try {
            // The saved color is tried as a string for Color.parseColor first, then as a decimal
            // packed ARGB int such as -16777216 for black.
            toolBar.setBackgroundColor(Color.parseColor(MySharedPreferences.getTheme(this, new Chat()).getColorTheme()));
        }catch (Exception e){
            toolBar.setBackgroundColor(Integer.parseInt(MySharedPreferences.getTheme(this, new Chat()).getColorTheme()));
        }


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two columns where position 0 spans both: with five items, item 0 sits alone on the first
        // row, then items 1 and 2, then 3 and 4 share rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Log.d("aaaaaaaaaaaaaa", position + "");
                if (position == 0) {

                    return 2;
                } else {

                    return 1;

                }

            }
        });
        rc_themes.setLayoutManager(gridLayoutManager);

        list = new ArrayList<>();

        adapterThemes = new AdapterThemes(this, list);

        rc_themes.setAdapter(adapterThemes);

        adapterThemes.setiClickItem(new AdapterThemes.IClickItem() {

            @Override
            public void onClickListener(int position) {
                // Sends the chosen Background to PickThemesActivity under the key theme; the
                // interstitial ad is requested after that activity is started.
                Intent intent = new Intent(ThemesActivity.this, PickThemesActivity.class);
                intent.putExtra("theme", list.get(position));
                startActivityForResult(intent, REQUEST_CODE_PICK_THEME);
                AdmodManager.loadInterialAds();
            }

            @Override
            public void uploadBG(int position, String pathIMG) {
                updateBackground(position, pathIMG);
            }

            @Override
            public void chooseTheme(int position) {
                // Applies the theme without the preview screen: one Chat and one ChatList are
                // saved from the same Background, both with the Default font at 3, the list also
                // with DEFAULT_OPACITY and white #FFFFFF.
                Background background = list.get(position);

                Font font = new Font("Default", "3");
                Bubble bubble = new Bubble(background.getName(), background.getBubble_color_left(), background.getBubble_color_right(), background.getText_color_left(),background.getText_color_right());
                Chat chat = new Chat(background.getImage().trim(), background.getColor(), background.getIcon(), bubble, font);
                MySharedPreferences.setTheme(ThemesActivity.this, chat);

                ChatList chatList = new ChatList(background.getImage().trim(), background.getColor(), background.getIcon(), MySharedPreferences.DEFAULT_OPACITY, "#FFFFFF", font);
                MySharedPreferences.setTheme(ThemesActivity.this, chatList);


                // only the picked theme stays marked as chosen
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChoosen(false);
                }

                list.get(position).setChoosen(true);
                adapterThemes.notifyDataSetChanged();


            }

        });
        // getAssetJsonData returns null when the asset cannot be read.
        String  jsonFileString = getAssetJsonData(this,"theme.json");
        loadData(jsonFileString);
    }
    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; read
     * errors are printed and null is returned.
     */
    public String getAssetJsonData(Context context, String fileName) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        return json;
    }
    /**
     * Called through the adapter's uploadBG callback: points the theme at the given image path and
     * flags it downloaded, then redraws the grid.
     */
    public void updateBackground(int pos, String pathIMG) {

        list.get(pos).setImage(pathIMG);
        list.get(pos).setDownload(true);
        adapterThemes.notifyDataSetChanged();

    }

    /**
     * Expects an object with a results array; each entry needs image, name, icon, preview1,
     * preview2, color, text_color_left and text_color_right. A missing key throws JSONException,
     * which ends the loop, keeps the entries already added and still reaches the placeholder
     * insert below.
     */
    private void loadData(String json) {
        Log.d("ddddddddddd", json);
        boolean download;
        boolean isChoosen;
        JSONArray results;
        JSONObject mainObject;
        try {
            mainObject = new JSONObject(json);
            results = mainObject.getJSONArray("results");

            Log.d("fffffffff", results.length() + "");

            for (int i = 0; i < results.length(); i++) {

                JSONObject object = results.getJSONObject(i);
                String image = object.getString("image");
                String name = object.getString("name");
                String icon = object.getString("icon");
                String preview2 = object.getString("preview2");
                String preview1 = object.getString("preview1");
                String color = object.getString("color");
                String strTextColorLeft = object.getString("text_color_left");
                String strTextColorRight = object.getString("text_color_right");

                Log.d("tttttttttttttt", strTextColorLeft);

                // File names the download check looks for: a theme named Ocean needs Ocean.png,
                // ic_Ocean.png and p2_Ocean.png in imageExits.
                String preview2Name = "p2_" + name.trim();
                String iconName = "ic_" + name.trim();
                download = checkDownload(name.trim(), iconName, preview2Name, image);
                // downloaded themes are loaded from external storage instead of their original location
                if (download && isFileAsset(image.trim(), icon.trim()) == false) {
                    String orgPathImage = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/color_sms/themes/" + name + EXTENSION_IMAGE;
                    String orgPathImage1 = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/color_sms/themes/ic_" + name + EXTENSION_IMAGE;
                    String orgPathImage2 = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/color_sms/themes/p2_" + name + EXTENSION_IMAGE;
                    image = orgPathImage;
                    icon = orgPathImage1;
                    preview2 = orgPathImage2;
                }

                // Compares against the icon after any rewrite above, so a downloaded theme is
                // marked chosen only when the saved theme holds the same file path, ignoring case
                // and surrounding spaces.
                isChoosen = isChoosen(icon, MySharedPreferences.getTheme(this, new Chat()).getIcon());

                Background background = new Background(name, image, preview1, preview2, color, icon, download, isChoosen, strTextColorLeft,strTextColorRight);
                // The bubble colors and chat list text color are optional; all three are read
                // before any is set, so one missing key leaves all three unset while the theme is
                // still added.
                try {
                    String bubble_color_left = object.getString("bubble_color_left");
                    String bubble_color_right = object.getString("bubble_color_right");
                    String bubble_color_chat_list = object.getString("text_color_chat_list");

                    background.setBubble_color_left(bubble_color_left);
                    background.setBubble_color_right(bubble_color_right);
                    background.setBubble_color_chat_list(bubble_color_chat_list);
                }catch (Exception e){
                    e.printStackTrace();
                }


                list.add(background);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The placeholder goes in after parsing, even after a parse error, so position 0 is the
        // full-width cell.
        list.add(0, new Background());
        adapterThemes.notifyDataSetChanged();
    }


    /**
     * True only when both the image and the icon paths contain android_asset.
     */
    private boolean isFileAsset(String image, String icon) {
        boolean image_bool = image.contains(ANDROID_ASSET);
        boolean icon_bool = icon.contains(ANDROID_ASSET);

        if (image_bool == true && icon_bool == true) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Names match ignoring case and leading or trailing spaces, so " ic_Ocean " equals "IC_OCEAN".
     */
    private boolean isChoosen(String icon, String icon_theme) {

        if (icon.trim().equalsIgnoreCase(icon_theme.trim())) {
            return true;
        } else {
            return false;
        }

    }

    private boolean checkDownload(String image) {
        for (int i = 0; i < imageExits.size(); i++) {
            if (imageExits.get(i).equalsIgnoreCase(image + EXTENSION_IMAGE)) {
                return true;
            }
        }

        return false;
    }

    // a theme counts as downloaded when it is an asset or all three of its images are on storage
    private boolean checkDownload(String image, String icon, String img2, String image_url) {

        // Only the main image path decides asset status; asset themes count as downloaded without
        // looking at storage.
        boolean image_bool = image_url.contains(ANDROID_ASSET);

        if (image_bool == true) {
            return true;
        } else {

            // x counts stored names that match any of the three expected names and returns as soon
            // as it reaches 3; fewer matches, or an empty imageExits, fall through to false.
            int x = 0;
            for (int i = 0; i < imageExits.size(); i++) {
                if (imageExits.get(i).equalsIgnoreCase(image + EXTENSION_IMAGE) || imageExits.get(i).equalsIgnoreCase(icon + EXTENSION_IMAGE) || imageExits.get(i).equalsIgnoreCase(img2 + EXTENSION_IMAGE)) {
                    x++;
                }
                if (x == 3) {
                    return true;
                }

            }
        }

        return false;
    }


    /**
     * File.listFiles returns null when the folder is missing or unreadable; the
     * NullPointerException that follows is caught, so the result is then an empty list.
     */
    private List<String> getAllImage() {

        List<String> list = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/color_sms/themes";
        Log.d("Files", "Path: " + path);
        try {
            File[] files = new File(path).listFiles();
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {

                String name = files[i].getName();
                Log.d("aaaaaaaaaaa", name);
                list.add(name);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the preview request closes this screen; a cancelled preview
        // leaves the grid open.
        if (requestCode == REQUEST_CODE_PICK_THEME && resultCode == RESULT_OK) {
            finish();
        }
    }
}
