/*
 * Settings screen that loads the saved theme, font, sound, vibration, notification and
 * password-lock choices from MySharedPreferences, shows them, and writes changes back when rows
 * are tapped. onCreate loads the theme first. initView then finds the views and, through event,
 * registers this activity as the click listener for every row. Only after that can updateUI color
 * the screen and sync each switch and label. onClick dispatches on the view id: vibration is
 * picked in a dialog, while sounds and password setup run in other activities. onActivityResult
 * refreshes the password state and the sound label when those return RESULT_OK. The notification
 * and password switches also show or hide their dependent rows.
 */
package com.priberio.colorsms.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterVibrate;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.Sounds;
import com.priberio.colorsms.model.Theme;
import com.priberio.colorsms.model.Vibrate;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout btnNotify,btnPassword,btnSound,btnVibrate,btnPolicy;
    private RelativeLayout btnRating,btnFeedback,btnAbout,btnProtect,btnProtectQuestion;
    private Switch swNotify,swPassword;
    private TextView title;
    private ImageView btnBack;
    private Theme theme;
    private Font font;
    private TextView title_notify,tv_notify,tv_sound,tv_vibrate,tv_password;
    private TextView title_garenal,rating,tv_feedback,tv_about,tv_policy;
    private TextView title_thers,tv_protect,tv_protect_question;
    private AdapterVibrate adapterVibrate;
    private TextView tv_suggest_notify,tv_suggest_sound,tv_suggest_vibrate;
    private TextView tv_suggest_protect,tv_suggest_protect_question;
    private LinearLayout toolBar;
    private TextView tv_outgoing;

    /**
     * Used by every activity started through startNewActivity and by PasswordActivity in
     * setPassword; onActivityResult treats RESULT_OK under this code as a password having been set
     * and turns the lock on.
     */
    private static final int REQUEST_CODE_DEFAULT = 10;
    /**
     * SoundsActivity is started with this code, so its RESULT_OK only refreshes the sound label in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SOUNDS = 30;

    /**
     * Both the Protect and ProtectQuestion rows launch with this code; onActivityResult here acts
     * only on the other two codes.
     */
    public static final int REQUEST_CODE_SECRET = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ApplicationManager.setFullScreen(this);

        // The theme must be loaded before updateUI, which reads its font and color; getTheme
        // receives a new Chat and its return value replaces it.
        theme = new Chat();
        theme = MySharedPreferences.getTheme(this, theme);


        // initView must run before updateUI, because updateUI and its helpers use the views and
        // buttons that initView and event look up.
        initView();
        updateUI();
    }

    private void updateUI() {

        font = theme.getFont();
        updateUI(font.getFont());

        // Saved vibration index, in the same 0 to 5 order as the labels in updateVibrate and the
        // list in chooseVibrate.
        int vibrate = MySharedPreferences.getVibrate(this);

        updateSounds();

        updateVibrate(vibrate);

        updateNotification();

        updatePassword();

        // The theme color is a string. Color.parseColor handles forms such as "#FF5722". When it
        // throws IllegalArgumentException, the same string is read as a decimal ARGB int instead,
        // e.g. "-16776961" for opaque blue (0xFF0000FF).
        try {
            // setThumbTintList exists only from API 23, so older devices keep the layout's thumb
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    swNotify.setThumbTintList(ColorStateList.valueOf(Color.parseColor(theme.getColorTheme())));
                    swPassword.setThumbTintList(ColorStateList.valueOf(Color.parseColor(theme.getColorTheme())));
                } catch (IllegalArgumentException e) {
                    swNotify.setThumbTintList(ColorStateList.valueOf(Integer.parseInt(theme.getColorTheme())));
                    swPassword.setThumbTintList(ColorStateList.valueOf(Integer.parseInt(theme.getColorTheme())));
                    e.printStackTrace();
                }catch (StringIndexOutOfBoundsException e){

                }
            }

            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
            title_notify.setTextColor(Color.parseColor(theme.getColorTheme()));
            title_garenal.setTextColor(Color.parseColor(theme.getColorTheme()));
            title_thers.setTextColor(Color.parseColor(theme.getColorTheme()));
        } catch (IllegalArgumentException e) {
            // Decimal-int fallback for the toolbar and the three section headers. If a
            // NullPointerException is raised instead, the catch below swallows it, and the views
            // not yet colored keep their layout colors.
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            title_notify.setTextColor(Integer.parseInt(theme.getColorTheme()));
            title_garenal.setTextColor(Integer.parseInt(theme.getColorTheme()));
            title_thers.setTextColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }catch (NullPointerException e){

        }


    }

    /**
     * Called from updateUI and again from onActivityResult after SoundsActivity returns RESULT_OK,
     * so the label follows a new choice without recreating the screen.
     */
    private void updateSounds() {
        Sounds sounds = MySharedPreferences.getSounds(SettingActivity.this);
        tv_suggest_sound.setText(sounds.getTitle());
    }




    /**
     * Builds the asset path fonts/<name>.ttf, e.g. the font "Lato" gives "fonts/Lato.ttf". If the
     * asset can't be loaded, createFromAsset throws a RuntimeException, typeface stays null, and
     * null is passed to every setTypeface below.
     */
    private void updateUI(String font) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(this.getAssets(), "fonts"+"/"+font + ".ttf".trim());
        } catch (RuntimeException c) {

        }
        tv_password.setTypeface(typeface);
        tv_policy.setTypeface(typeface);
        title_notify.setTypeface(typeface);
        tv_notify.setTypeface(typeface);
        tv_suggest_notify.setTypeface(typeface);
        tv_sound.setTypeface(typeface);
        tv_suggest_sound.setTypeface(typeface);
        tv_vibrate.setTypeface(typeface);
        tv_suggest_vibrate.setTypeface(typeface);
        title_thers.setTypeface(typeface);
        tv_protect.setTypeface(typeface);
        tv_protect_question.setTypeface(typeface);
        tv_suggest_protect.setTypeface(typeface);
        tv_suggest_protect_question.setTypeface(typeface);
        rating.setTypeface(typeface);
        tv_feedback.setTypeface(typeface);
        tv_about.setTypeface(typeface);
        title.setTypeface(typeface);




        // Besides fonts, this sets the password switch from the saved flag; updatePassword, called
        // later in updateUI, sets it again along with the row visibility.
        if (MySharedPreferences.isOpenPassword(this)){
            swPassword.setChecked(true);
        }else {
            swPassword.setChecked(false);
        }


    }



    private void initView() {
        tv_password = findViewById(R.id.tv_password);
        swPassword = findViewById(R.id.swPassword);
        tv_policy = findViewById(R.id.tv_policy);
        btnBack = findViewById(R.id.btnBack);
        title = findViewById(R.id.title);
        toolBar = findViewById(R.id.toolBar);
        title_notify = findViewById(R.id.title_notify);
        tv_notify = findViewById(R.id.tv_notify);
        tv_suggest_notify = findViewById(R.id.tv_suggest_notify);
        tv_sound = findViewById(R.id.tv_sound);
        tv_suggest_sound = findViewById(R.id.tv_suggest_sound);
        tv_vibrate = findViewById(R.id.tv_vibrate);
        tv_suggest_vibrate = findViewById(R.id.tv_suggest_vibrate);
        title_garenal = findViewById(R.id.title_garenal);
        title_thers = findViewById(R.id.title_thers);
        rating = findViewById(R.id.rating);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_about = findViewById(R.id.tv_about);
        swNotify = findViewById(R.id.swNotify);
        tv_suggest_protect = findViewById(R.id.tv_suggest_protect);
        tv_protect = findViewById(R.id.tv_protect);
        tv_suggest_protect_question = findViewById(R.id.tv_suggest_protect_question);
        tv_protect_question = findViewById(R.id.tv_protect_question);

        // event must run here so the buttons exist before updateUI calls updateNotification and
        // updatePassword, which show or hide them.
        event();
    }

    /**
     * Finds the clickable rows and registers this activity as their single listener; onClick tells
     * them apart by view id. btnBack is looked up in initView, so it is already set when its
     * listener is attached here.
     */
    private void event() {
        btnNotify = findViewById(R.id.btnNotify);
        btnPassword = findViewById(R.id.btnPassword);
        btnSound = findViewById(R.id.btnSound);
        btnVibrate = findViewById(R.id.btnVibrate);
        btnRating = findViewById(R.id.btnRating);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnAbout = findViewById(R.id.btnAbout);
        btnPolicy = findViewById(R.id.btnPolicy);
        btnPolicy = findViewById(R.id.btnPolicy);

        btnPolicy = findViewById(R.id.btnPolicy);
        btnProtectQuestion = findViewById(R.id.btnProtectQuestion);
        btnProtect = findViewById(R.id.btnProtect);



        btnPassword.setOnClickListener(this);
        btnNotify.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        btnVibrate.setOnClickListener(this);
        btnRating.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnAbout.setOnClickListener(this);

        btnBack.setOnClickListener(this);

        btnPolicy.setOnClickListener(this);
        btnProtect.setOnClickListener(this);
        btnProtectQuestion.setOnClickListener(this);
    }

    /**
     * Starts cls under REQUEST_CODE_DEFAULT, so a RESULT_OK from that activity enables the
     * password lock in onActivityResult.
     */
    private void startNewActivity(Class<?> cls){
        Intent i = new Intent(new Intent(this,cls));
        startActivityForResult(i,REQUEST_CODE_DEFAULT);

    }

    /**
     * Same as above plus an int "key" extra; onClick passes 0 for the About row and 1 for the
     * Policy row, both to AboutAndPolicyActivity.
     */
    private void startNewActivity(Class<?> cls,int key){
        Intent i = new Intent(new Intent(this,cls));
        i.putExtra("key",key);
        startActivityForResult(i,REQUEST_CODE_DEFAULT);

    }

    /**
     * Lets the caller choose the request code, so onActivityResult can tell which screen returned.
     */
    private void startNewActivityForResult(Class<?> cls, int requestCode){
        Intent i = new Intent(new Intent(this,cls));
        startActivityForResult(i,requestCode);
    }

    /**
     * The market: URI opens the store app. If no app handles it, startActivity throws
     * ActivityNotFoundException and the same page is opened as a Google Play web address instead.
     */
    private void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }

    }

    /**
     * Shows the six vibration options in a dialog list with the saved one checked. Tapping one
     * plays a sample, saves its index, updates the label and closes the dialog.
     */
    private void chooseVibrate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_checkbox,null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();


        RecyclerView recyclerView = view.findViewById(R.id.rc_font);
        final List<Vibrate> list = new ArrayList<>();
        list.add(new Vibrate("Off"));
        list.add(new Vibrate("Normal"));
        list.add(new Vibrate("Short"));
        list.add(new Vibrate("Long"));
        list.add(new Vibrate("Multiple Short"));
        list.add(new Vibrate("Multiple Long"));

        // The saved index selects the checked row directly, so it must lie within 0 to 5 for
        // list.get.
        final int position = MySharedPreferences.getVibrate(this);
        list.get(position).setCheck(true);

        adapterVibrate = new AdapterVibrate(this, list);
        // The adapter gets the current font name so the rows use the same typeface; font is set by
        // updateUI in onCreate, before any click can open this dialog.
        adapterVibrate.fontChecked(font.getFont());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        adapterVibrate.setiClickItem(new AdapterVibrate.IClickItem() {
            @Override
            public void onClickListener(int position1) {

                // position is the index saved when the dialog opened; unchecking it clears the old
                // mark before the dialog closes.
                list.get(position).setCheck(false);
                adapterVibrate.notifyDataSetChanged();

                // Each case matches the list order above. Single pulses are Normal 700 ms, Short
                // 400 ms and Long 1500 ms. Cases 4 and 5 pass (pulse, pause) to MyAsynsTask, which
                // repeats three times, so Multiple Short is three 300 ms pulses each followed by a
                // 500 ms sleep. Off saves 0 without vibrating.
                switch (position1){
                    case 0:
                        MySharedPreferences.setVibrate(SettingActivity.this,0);
                        updateVibrate(0);
                        break;
                    case 1:
                        playVibrate(700);
                        updateVibrate(1);
                        MySharedPreferences.setVibrate(SettingActivity.this,1);
                        break;
                    case 2:
                        playVibrate(400);
                        updateVibrate(2);
                        MySharedPreferences.setVibrate(SettingActivity.this,2);
                        break;
                    case 3:
                        playVibrate(1500);
                        updateVibrate(3);
                        MySharedPreferences.setVibrate(SettingActivity.this,3);
                        break;
                    case 4:
                        // The repeated pattern runs on a background task, so the sleeps between
                        // pulses don't block the UI thread while the dialog is dismissed.
                        new MyAsynsTask().execute(300,500);
                        updateVibrate(4);
                        MySharedPreferences.setVibrate(SettingActivity.this,4);
                        break;
                    case 5:
                        new MyAsynsTask().execute(1500,1800);
                        updateVibrate(5);
                        MySharedPreferences.setVibrate(SettingActivity.this,5);
                        break;
                }
                dialog.dismiss();

            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterVibrate);

        dialog.show();

    }

    /**
     * Maps a saved index to its label; values outside 0 to 5 leave the text as it is.
     */
    private void updateVibrate(int position) {
        switch (position){
            case 0:
                tv_suggest_vibrate.setText("Off");
                break;
            case 1:
                tv_suggest_vibrate.setText("Normal");
                break;
            case 2:
                tv_suggest_vibrate.setText("Short");
                break;
            case 3:
                tv_suggest_vibrate.setText("Long");
                break;
            case 4:
                tv_suggest_vibrate.setText("Multiple Short");
                break;
            case 5:
                tv_suggest_vibrate.setText("Multiple Long");
                break;
        }

    }

    /**
     * Plays three pulses of integers[0] ms with a sleep of integers[1] ms after each one, so
     * execute must be given both values.
     */
    public class MyAsynsTask extends AsyncTask<Integer, Void, Void>{


        @Override
        protected Void doInBackground(Integer... integers) {


            // integers[0] is the vibration length, integers[1] the pause; an interrupted pause is not counted
            int i = 0;
            while (i < 3){
                playVibrate(integers[0]);
                try {
                    Thread.sleep(integers[1]);
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }
    }




    /**
     * On API 26 and up, the pulse uses the device's default amplitude.
     * Duration must be positive; callers pass 300 to 1500 ms.
     */
    private void playVibrate(int duration) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(duration);
        }
    }

    /**
     * Opens a chooser of apps that handle a mailto: URI with empty subject, body and recipient,
     * leaving the user to fill them in.
     */
    private void feedBack() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);

        Uri data = Uri.parse("mailto:?SUBJECT=&body=&to=");

        emailIntent.setData(data);

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * onClick calls this only when the lock is off, so the else branch runs. With no saved
     * password, PasswordActivity is started to create one, and the lock is enabled later in
     * onActivityResult. With a saved password, the lock turns on at once.
     */
    private void setPassword(){
        if (MySharedPreferences.isOpenPassword(this)){
            swPassword.setChecked(false);
            MySharedPreferences.setOpenPassword(this, false );
        }else {
            if (MySharedPreferences.getPassword(this).isEmpty()) {
                Intent intent = new Intent(this, PasswordActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DEFAULT);
            }else {
                MySharedPreferences.setOpenPassword(this, true);
                swPassword.setChecked(true);
            }
        }
    }

    private void chooseSounds(){
        startNewActivityForResult(SoundsActivity.class, REQUEST_CODE_SOUNDS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnVibrate:
                chooseVibrate();
                break;
            case R.id.btnSound:
                chooseSounds();
                break;
            case R.id.btnRating:
                rateApp();
                AdmodManager.increaseClick();
                break;
            case R.id.btnAbout:
                startNewActivity(AboutAndPolicyActivity.class, 0);
                AdmodManager.loadInterialAds();
                break;
            case R.id.btnFeedback:
                feedBack();
                AdmodManager.increaseClick();
                break;
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnNotify:
                // Flips the saved notification flag; updateNotification then shows or hides the
                // sound and vibration rows to match.
                if (isNotification()){
                    MySharedPreferences.setNotification(this, false);
                }else {
                    MySharedPreferences.setNotification(this, true);
                }
                updateNotification();

                AdmodManager.increaseClick();
                break;
            case R.id.btnPassword:
                AdmodManager.increaseClick();

                // When setPassword launches PasswordActivity, updatePassword below still sees the
                // lock off; the switch turns on only when onActivityResult receives RESULT_OK.
                if (isPassword()){
                    MySharedPreferences.setOpenPassword(this, false);
                }else {
                    setPassword();

                }

                updatePassword();
                break;

            case R.id.btnPolicy:
                startNewActivity(AboutAndPolicyActivity.class,1);
                AdmodManager.loadInterialAds();
                break;

            case R.id.btnProtect:
                startNewActivityForResult(PasswordActivity.class,REQUEST_CODE_SECRET);
                AdmodManager.loadInterialAds();
                break;

            case R.id.btnProtectQuestion:
                startNewActivityForResult(SecretQuestionActivity.class, REQUEST_CODE_SECRET);
                AdmodManager.loadInterialAds();
                break;
        }
    }

    /**
     * Reads preferences on every call rather than caching, so each check sees the latest saved
     * value.
     */
    private boolean isNotification(){
        if (MySharedPreferences.isNotification(this)){
            return true;
        }
        return false;
    }

    private boolean isPassword(){
        if (MySharedPreferences.isOpenPassword(this)){
            return true;
        }
        return false;
    }


    /**
     * The sound and vibration rows are visible only while notifications are on, and the switch
     * mirrors the saved flag. Called from updateUI and after each notification toggle.
     */
    public void updateNotification(){
        if (isNotification()){
            btnSound.setVisibility(View.VISIBLE);
            btnVibrate.setVisibility(View.VISIBLE);
            swNotify.setChecked(true);
        }else {
            btnSound.setVisibility(View.GONE);
            btnVibrate.setVisibility(View.GONE);
            swNotify.setChecked(false);
        }
    }


    /**
     * The Protect and ProtectQuestion rows are visible only while the lock is on, and the switch
     * mirrors the saved flag.
     */
    public void updatePassword(){
        if (isPassword()){
            btnProtect.setVisibility(View.VISIBLE);
            btnProtectQuestion.setVisibility(View.VISIBLE);
            swPassword.setChecked(true);
        }else {
            btnProtect.setVisibility(View.GONE);
            btnProtectQuestion.setVisibility(View.GONE);
            swPassword.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK under the default code is taken as a new password having been saved: the lock
        // flag is written, then the switch and rows are refreshed.
        if (requestCode == REQUEST_CODE_DEFAULT && resultCode == RESULT_OK){
            MySharedPreferences.setOpenPassword(this, true);
            swPassword.setChecked(true);
            updatePassword();
        }

        // The sound label is re-read from preferences, where SoundsActivity saved the choice
        // before finishing.
        if (requestCode == REQUEST_CODE_SOUNDS && resultCode == RESULT_OK){
            updateSounds();
        }
    }
}
