/*
 * Shows the images returned by ApplicationManager.getImagesPath in a four-column grid and hands
 * the chosen image's path back to the caller. initView loads the saved theme, builds and filters
 * the image list, and wires the adapter's click callback, which puts the path into the "photo"
 * extra and finishes with RESULT_OK. updateUI then applies the theme's font to the title and its
 * colour to the toolbar. It must run after theme is assigned.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterPhoto;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.Theme;

import java.util.Collections;
import java.util.List;

public class PhotoActivity extends AppCompatActivity {

    private LinearLayout toolBar;
    private ImageView btnBack;
    private TextView title;
    private Theme theme;
    private Font font;
    private RecyclerView rc_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ApplicationManager.setFullScreen(this);
        initView();
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        btnBack = findViewById(R.id.btnBack);
        title = findViewById(R.id.title);
        // A new Chat is passed as the default argument to getTheme. The theme read here must be
        // set before updateUI, which reads its font and colour.
        theme = new Chat();
        theme = MySharedPreferences.getTheme(this, theme);
        rc_photo = findViewById(R.id.rc_photo);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(PhotoActivity.this, 4);
        rc_photo.setLayoutManager(gridLayoutManager);
        rc_photo.setHasFixedSize(true);
        List<Background> backgroundList = ApplicationManager.getImagesPath(PhotoActivity.this);
        // The list is reversed, so the last entries from getImagesPath appear first in the grid.
        Collections.reverse(backgroundList);
        for (int i = 0; i < backgroundList.size(); i++) {
            if (backgroundList.get(i).getImage().contains("saved_image")) {
                // After a removal, the next element shifts into slot i. The i-- makes the loop
                // check that slot again. For example, with matches at 3 and 4, removing 3 moves
                // the other into 3, and i goes back to 3.
                backgroundList.remove(i);
                i--;
            }
        }
        AdapterPhoto adapterPhoto = new AdapterPhoto(this, backgroundList);
        rc_photo.setAdapter(adapterPhoto);
        adapterPhoto.setiClickItem(new AdapterPhoto.IClickItem() {
            @Override
            public void onClickListener(int position) {
                Intent intent = getIntent();
                // position indexes the reversed, filtered list that was handed to the adapter, so
                // that list must not change after it is given to the adapter.
                intent.putExtra("photo", backgroundList.get(position).getImage());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        updateUI();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateUI() {
        font = theme.getFont();
        // The asset path is fonts/<name>.ttf. trim applies only to the ".ttf" literal, not to the
        // font name.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font.getFont() + ".ttf".trim());
        title.setTypeface(typeface);
        try {
            // The colour is first parsed as a colour string. If parseColor throws
            // IllegalArgumentException, the value is read as a decimal int colour instead. A null
            // colour makes parseColor throw NullPointerException, which leaves the toolbar's
            // background as it was.
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        } catch (IllegalArgumentException e) {
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
    }
}
