/*
 * Shows a two-tab color picker and applies each picked color to the toolbar and the saved theme.
 * onCreate sets the layout, full-screen mode and banner ad, then builds the pager before initView,
 * so theme and toolBar are assigned only after both pages already hold this activity as their
 * ICallbackColor. getIdColor is the single path back from either page: it repaints the toolbar,
 * writes the color string into theme and saves theme through MySharedPreferences.
 */
package com.priberio.colorsms.view.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.ViewPagerAdapter;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Theme;
import com.priberio.colorsms.view.fragments.AdvanceColorFragment;
import com.priberio.colorsms.view.fragments.BasicColorFragment;
import com.priberio.colorsms.view.interfaces.ICallbackColor;

public class ThemeColorActivity extends AppCompatActivity implements ICallbackColor {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private Theme theme;

    private TextView tv_;

    private TextView title;

    private LinearLayout toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_color);
        ApplicationManager.setFullScreen(this);
        AdmodManager.loadAdmodBanner(this, (FrameLayout) findViewById(R.id.fr_ads));
        setupViewPager();
        initView();
    }

    private void initView() {
        theme = new Chat();
        // Starts from a new Chat and replaces it with whatever MySharedPreferences returns, so
        // later edits in getIdColor act on that returned object.
        theme = MySharedPreferences.getTheme(this, theme);
        toolBar = findViewById(R.id.toolBar);
        toolBar.setVisibility(View.VISIBLE);
        tv_ = findViewById(R.id.tv_);
        tv_.setVisibility(View.VISIBLE);
        title = findViewById(R.id.title);
        // The asset path is built from the font's name, so a font named Roboto loads
        // fonts/Roboto.ttf.
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + theme.getFont().getFont() + ".ttf".trim());
        title.setTypeface(fontTypeface);
        // The saved color may be a hex string such as #FF2196F3 for Color.parseColor, or, when
        // that throws, a decimal packed ARGB int such as -65536 for opaque red.
        try {
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        }catch (Exception e){
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager() {
        tabLayout = findViewById(R.id.tabs_layout);
        viewPager = findViewById(R.id.viewpager);

        BasicColorFragment basicFragment = new BasicColorFragment();
        basicFragment.setCallback(this);

        AdvanceColorFragment advancedFragment = new AdvanceColorFragment();
        advancedFragment.setCallbackColor(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(basicFragment, "Basic color");
        adapter.addFragment(advancedFragment, "Advanced color");

        viewPager.setAdapter(adapter);
        viewPager.setHorizontalScrollBarEnabled(false);
        // swallow touches so the pages can only be changed through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Tabs are created from the pages of the adapter already set on the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Accepts the same two color formats as initView; both branches store the string unchanged, so
     * the saved theme keeps whatever format the page sent.
     */
    @Override
    public void getIdColor(String idColor) {
        try {
            toolBar.setBackgroundColor(Color.parseColor(idColor));
            theme.setColorTheme(idColor);
            MySharedPreferences.setTheme(theme, ThemeColorActivity.this);
        } catch (IllegalArgumentException e) {
            toolBar.setBackgroundColor(Integer.parseInt(idColor));
            theme.setColorTheme(idColor);
            MySharedPreferences.setTheme(theme, ThemeColorActivity.this);
            e.printStackTrace();
        }

    }
}
