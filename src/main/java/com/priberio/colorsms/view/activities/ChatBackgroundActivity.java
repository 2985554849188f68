/*
 * Lets the user pick the chat background from a horizontal list or from a photo, and saves each
 * choice straight into the stored Chat theme. initView loads that theme, shows its background,
 * toolbar colour and title font, and asks ApplicationManager for the background list, whose
 * callback refreshes the adapter if one is attached. A Handler attaches the adapter 1.5 seconds
 * later. Its first item starts PhotoActivity with request code 20, and onActivityResult stores the
 * returned photo the same way a list pick is stored.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterBackground;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Theme;

import java.util.List;

public class ChatBackgroundActivity extends AppCompatActivity {
    private ImageView btnBack;
    private ImageView view_main;
    private TextView title;
    private String background;
    private Theme theme;
    private LinearLayout toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_background);

        ApplicationManager.setFullScreen(this);
        AdmodManager.loadAdmodBanner(this, (FrameLayout) findViewById(R.id.fr_ads));
        initView();
    }

    private void initView() {
        theme = MySharedPreferences.getTheme(this, new Chat());
        btnBack = (ImageView) findViewById(R.id.btnBack);
        title = (TextView) findViewById(R.id.title);
        view_main = (ImageView) findViewById(R.id.view_main);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        background = theme.getBackground();
        Glide.with(this).load(background).centerCrop().into(view_main);
        try {
            // Colour text such as "#..." is parsed by Color.parseColor; other text is read as a
            // decimal int, and a null colour leaves the toolbar as laid out.
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        }catch (IllegalArgumentException e){
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }catch (NullPointerException e){

        }

        // The font is loaded from assets by name, so a font named "x" must exist as fonts/x.ttf.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/" + theme.getFont().getFont() + ".ttf".trim());
        title.setTypeface(myfont);

        RecyclerView rc_bg = (RecyclerView) findViewById(R.id.rc_bg);
        rc_bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rc_bg.setHasFixedSize(true);

        // The returned list is the one later handed to the adapter; the runnable refreshes the
        // adapter each time it is called once the adapter exists.
        List<Background> backgroundList = ApplicationManager.getBackgroundFromAPI(this, MySharedPreferences.getTheme(this, new Chat()), new Runnable() {
            @Override
            public void run() {
                // An answer that comes after the adapter is attached is shown as well.
                if (rc_bg.getAdapter() != null) {
                    rc_bg.getAdapter().notifyDataSetChanged();
                }
            }
        });


        // The adapter is attached 1500 ms after onCreate on the main thread; until then the list
        // area stays empty and the refresh above does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdapterBackground adapterBackground = new AdapterBackground(ChatBackgroundActivity.this, backgroundList);
                rc_bg.setAdapter(adapterBackground);
                adapterBackground.setiClickItem(new AdapterBackground.IClickItem() {
                    @Override
                    public void onClickListener(int position, String path) {
                        // the first item opens the photo picker
                        if (position == 0) {
                            pickPhoto();
                        } else {
                            // A list pick is shown, saved into the theme at once, marked as
                            // downloaded and made the only chosen item before the adapter redraws.
                            background = path;

                            Glide.with(ChatBackgroundActivity.this).load(background).centerCrop().into(view_main);
                            theme.setBackground(background);
                            MySharedPreferences.setTheme(ChatBackgroundActivity.this, theme);
                            backgroundList.get(position).setDownload(true);
                            for (int i = 0; i < backgroundList.size(); i++) {
                                backgroundList.get(i).setChoosen(false);
                            }
                            backgroundList.get(position).setChoosen(true);
                            adapterBackground.notifyDataSetChanged();

                        }
                    }
                });


            }
        }, 1500);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void pickPhoto() {
        // Request code 20 is the one onActivityResult checks.
        startNewActivity(PhotoActivity.class, 20);

    }

    private void startNewActivity(Class<?> className, int code) {
        // startActivityForResult sends the picker's answer back to onActivityResult with this
        // code.
        Intent intent = new Intent(new Intent(this, className));
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful photo pick is applied; missing extras throw a NullPointerException,
        // which is caught and leaves the background unchanged.
        if (20 == requestCode && resultCode == RESULT_OK) {
            try {
                background = data.getExtras().getString("photo");
                Glide.with(this).load(background).centerCrop().into(view_main);
                theme.setBackground(background);
                MySharedPreferences.setTheme(this, theme);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
