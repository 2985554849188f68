/*
 * Screen showing either the about text or the policy text read from assets, chosen by the int
 * extra "key" in the launching intent. The saved theme supplies the font for the title and body
 * and the toolbar color, and the back button simply finishes.
 */
package com.priberio.colorsms.view.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Theme;

public class AboutAndPolicyActivity extends AppCompatActivity {
    private TextView tv_about, title;
    private ImageView btnBack;
    private LinearLayout toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ApplicationManager.setFullScreen(this);
        tv_about = (TextView) findViewById(R.id.tv_about);
        title = (TextView) findViewById(R.id.title);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        Theme theme = MySharedPreferences.getTheme(this, new Chat());
        // Requires the saved theme to have a Font. The trim() applies only to the ".ttf" literal,
        // so a font named "Roboto" loads fonts/Roboto.ttf and a name containing spaces is used
        // unchanged.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + theme.getFont().getFont() + ".ttf".trim());
        title.setTypeface(tf);
        tv_about.setTypeface(tf);
        // parseColor rejects a stored decimal value such as "-16777216", so the fallback reads it
        // as an ARGB int (opaque black in that case).
        try {
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        } catch (IllegalArgumentException e) {
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }

        // The intent must carry extras; a missing "key" reads as 0 and shows the about text, and
        // any other value shows the policy.
        if (getIntent().getExtras().getInt("key") == 0) {
            String about = ApplicationManager.loadFileFromAssets(this, "about.txt");
            tv_about.setText(about);
            title.setText(getString(R.string._about));
        } else {
            String policy = ApplicationManager.loadFileFromAssets(this, "policy.txt");
            tv_about.setText(policy);
            title.setText(getString(R.string._policy));
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
