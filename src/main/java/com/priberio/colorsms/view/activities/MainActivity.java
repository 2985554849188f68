/*
 * Creates the notification channel and reads the stored ChatList theme. It then shows the pattern
 * lock or loads the threads at once, so while locked the list stays empty. The theme lives in a
 * field and is pushed to the background, toolbar, title and rows by updateUI, which runs again on
 * each return to this screen and after a font pick. list and adapter are rebuilt together by
 * loadData, and positions reported by the adapter index list directly.
 */
package com.priberio.colorsms.view.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterContact;
import com.priberio.colorsms.adapter.AdapterFont;
import com.priberio.colorsms.adapter.AdapterListChat;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.manager.SMSManager;
import com.priberio.colorsms.model.ChatList;
import com.priberio.colorsms.model.Contact;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.view.interfaces.IClickItemListener;
import com.priberio.colorsms.view.receivers.SMSBroadcastReceiver;

import java.util.Collections;
import java.util.List;

/**
 * Conversation list. Behind the pattern lock when it is on; from here the user opens a
 * conversation, starts a new one from the contacts, picks the font and reaches the theme screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IClickItemListener {

    /**
     * Used for both ways into ChatActivity, a thread row and a picked contact; onActivityResult
     * reloads the list for it.
     */
    private static final int REQUEST_CODE_CHAT = 40;

    private LinearLayout toolBar;
    private LinearLayout ll_main;
    /**
     * Shown instead of ll_main while the lock is on; the correct pattern swaps the two.
     */
    private LinearLayout ll_password;
    private TextView title;
    private TextView notify;
    private ImageView img_background;
    private RecyclerView rc_list_chat;
    /**
     * Set only in initPassword, so it stays null when the lock is off.
     */
    private PatternLockView mPatternLockView;

    /**
     * Replaced on each loadData. It is null until the first load, which updateUI checks.
     */
    private AdapterListChat adapter;
    /**
     * The same list the adapter was built with, so removing from it and notifying updates the
     * rows.
     */
    private List<SMS> list;
    /**
     * Read from preferences. chooseFont edits it in place and writes it back.
     */
    private ChatList theme;
    /**
     * Shared by chooseContact and chooseFont, and holds whichever dialog was created last; their
     * click callbacks dismiss it.
     */
    private AlertDialog dialog;
    /**
     * False until the first onResume has passed, so the theme is re-read only when coming back.
     */
    private boolean isResumed;

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            // getClass() here is the anonymous listener's class, so that name is the log tag.
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            String pass = PatternLockUtils.patternToString(mPatternLockView, pattern);
            // Exact string match. If getPassword returns null, equals gives false and the lock
            // stays.
            if (pass.equals(MySharedPreferences.getPassword(MainActivity.this))) {
                mPatternLockView.clearPattern();
                ll_password.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                // Threads are read only after unlocking, so nothing is loaded while the pattern
                // screen shows.
                loadData();
            } else {
                // Shows the wrong state, then clears the dots a second later for another try.
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                notify.setText(getString(R.string.main_wrong_pattern));
                // The delay keeps the wrong pattern visible for one second before the dots are
                // cleared.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPatternLockView.clearPattern();
                        notify.setText(getString(R.string.main_draw_pattern));
                    }
                }, 1000);
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ApplicationManager.setFullScreen(this);
        // Runs on every launch. Creating a channel whose id already exists does not add a second
        // channel.
        createNotificationChannel();
        // Read before initView and updateUI because updateUI uses it.
        theme = (ChatList) MySharedPreferences.getTheme(this, new ChatList());

        initView();
        // Runs while adapter is still null, so only the background, toolbar and title are styled
        // here; loadData styles the rows.
        updateUI();

        // With the lock on, loadData waits for onComplete in the pattern listener.
        if (MySharedPreferences.isOpenPassword(this)) {
            ll_main.setVisibility(View.GONE);
            ll_password.setVisibility(View.VISIBLE);
            initPassword();
        } else {
            ll_password.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme, colour, background, bubble and font screens store their changes; show them here.
        if (isResumed) {
            theme = (ChatList) MySharedPreferences.getTheme(this, new ChatList());
            updateUI();
        }
        isResumed = true;
    }

    /**
     * Incoming SMS are notified on this channel (SMSBroadcastReceiver); from API 26 it must exist.
     */
    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26; below that, notifications need no channel
        // and nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(SMSBroadcastReceiver.CHANNEL_ID,
                    getString(R.string.main_channel_name), NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        ll_main = findViewById(R.id.ll_main);
        ll_password = findViewById(R.id.ll_password);
        title = findViewById(R.id.title);
        notify = findViewById(R.id.notify);
        img_background = findViewById(R.id.img_background);
        rc_list_chat = findViewById(R.id.rc_list_chat);
        rc_list_chat.setLayoutManager(new LinearLayoutManager(this));

        // All seven buttons share onClick, which switches on the view id.
        findViewById(R.id.btnNewMessage).setOnClickListener(this);
        findViewById(R.id.btnFont).setOnClickListener(this);
        findViewById(R.id.btnThemes).setOnClickListener(this);
        findViewById(R.id.btnThemeColor).setOnClickListener(this);
        findViewById(R.id.btnBackground).setOnClickListener(this);
        findViewById(R.id.btnBubble).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
    }

    /**
     * The same 3×3 grid as PasswordActivity, so the drawn pattern encodes to the stored string.
     */
    private void initPassword() {
        // Looked up inside ll_password. It opens SecretQuestionActivity with the stored question
        // under the "question" extra.
        ImageView btnMore = ll_password.findViewById(R.id.btnMore);
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SecretQuestionActivity.class);
                intent.putExtra("question", MySharedPreferences.getSecretQuestion(MainActivity.this));
                startActivity(intent);
            }
        });
        notify.setText(getString(R.string.main_draw_pattern));

        mPatternLockView = findViewById(R.id.patter_lock_view);
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_SQUARE);
        // Starts in CORRECT mode; a wrong pattern switches the view to WRONG.
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(100);
        mPatternLockView.setPathEndAnimationDuration(300);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
    }

    /**
     * Reads the threads again and gives them a new adapter, whose swipe offsets are sized to the
     * list it is built with. Index 0 is a blank entry for the adapter's ad row.
     */
    private void loadData() {
        // Shown and dismissed within this one main-thread call, with getSMS running synchronously
        // in between.
        SMSManager.showDialog(this);
        // getSMS must return a modifiable list, because add(0, ...) follows and delete later
        // removes from it.
        list = SMSManager.getSMS(this);
        // The blank entry has read state "1" and empty strings elsewhere, so adapter positions
        // line up with list indices.
        list.add(0, new SMS("", "", "", "1", "", ""));
        // A new adapter on every load, so any swipe state of the old one is dropped.
        adapter = new AdapterListChat(this, list);
        adapter.setListener(this);
        rc_list_chat.setAdapter(adapter);
        // Needed here because updateUI skipped the rows while adapter was null.
        adapter.updateUI(theme.getTextColor(), theme.getIcon(), theme.getFont());
        SMSManager.dismissDialog();
    }

    /**
     * Applies the ChatList theme: background, toolbar colour, title font and the rows' look.
     */
    private void updateUI() {
        // centerCrop fills the view with whatever theme.getBackground() holds.
        Glide.with(this).load(theme.getBackground()).centerCrop().into(img_background);
        // The colour is either a colour string or a decimal ARGB int.
        try {
            // Color.parseColor throws for strings like "-65536", which then go to parseInt. For
            // example, "#FF0000" is handled here, while "-65536" (0xFFFF0000) is handled by the
            // fallback.
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        } catch (Exception e) {
            try {
                // When both parses fail, the toolbar keeps its previous colour.
                toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            } catch (NumberFormatException numberException) {
                numberException.printStackTrace();
            }
        }
        try {
            // The asset path is fonts/<name>.ttf. createFromAsset throws a RuntimeException for a
            // missing file, and the title keeps its old typeface.
            title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + theme.getFont().getFont() + ".ttf"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Null before the first loadData, for example while the pattern lock is showing.
        if (adapter != null) {
            adapter.updateUI(theme.getTextColor(), theme.getIcon(), theme.getFont());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNewMessage:
                chooseContact();
                break;
            case R.id.btnFont:
                chooseFont();
                break;
            // The theme screens are started without asking for a result; their stored changes
            // reach this screen through onResume.
            case R.id.btnThemes:
                startActivity(new Intent(this, ThemesActivity.class));
                break;
            case R.id.btnThemeColor:
                startActivity(new Intent(this, ThemeColorActivity.class));
                break;
            case R.id.btnBackground:
                startActivity(new Intent(this, ChatBackgroundActivity.class));
                break;
            case R.id.btnBubble:
                startActivity(new Intent(this, BubbleActivity.class));
                break;
            case R.id.btnSetting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onClickItem(int position) {
        // position comes from the adapter over this same list, so index 0 is the blank entry.
        SMS sms = list.get(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("address", sms.getAddress());
        intent.putExtra("name", sms.getName());
        intent.putExtra("id", sms.getId());
        intent.putExtra("thread_id", sms.getThread_id());
        int sim;
        // parseInt throws NumberFormatException for null or non-numeric text, for example on
        // entries built without index_on_sim, and sim then falls back to 0.
        try {
            sim = Integer.parseInt(sms.getIndex_on_sim());
        } catch (NumberFormatException e) {
            sim = 0;
        }
        intent.putExtra("sim", sim);
        startActivityForResult(intent, REQUEST_CODE_CHAT);
    }

    @Override
    public void delete(int position) {
        // Deletes the whole thread from the provider first, then drops the row.
        // notifyDataSetChanged redraws every row rather than animating the removal.
        SMSManager.deleteSmsFromThreadId(this, list.get(position).getThread_id());
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void archive(int position) {

    }

    /**
     * Contacts sorted by initial; the first contact of each letter carries that letter as header.
     */
    private void chooseContact() {
        // Reuses layout_checkbox, the same layout chooseFont uses; its RecyclerView is rc_font.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_checkbox, null);
        builder.setView(view);
        dialog = builder.create();

        List<Contact> contactList = ApplicationManager.getContactList(this);
        // The header pass below relies on contacts with the same initial being adjacent after this
        // sort.
        Collections.sort(contactList);
        // Starts empty, so the first contact always gets a header because a one-letter string
        // never equals "".
        String header = "";
        for (int i = 0; i < contactList.size(); i++) {
            // For example, "  anna" and "Adam" both give "A" because trim drops the leading
            // spaces. A name that is empty after trim makes charAt(0) throw.
            String letter = (contactList.get(i).getName().trim().charAt(0) + "").toUpperCase();
            if (!letter.equals(header)) {
                contactList.get(i).setHeader(letter);
                header = letter;
            }
        }

        AdapterContact adapterContact = new AdapterContact(this, contactList);
        adapterContact.setFont(theme.getFont().getFont());
        adapterContact.setiClickItemContact(new AdapterContact.IClickItemContact() {
            @Override
            public void onClickItem(String name, String phone) {
                // Passes only address and name, unlike a row click, which also passes id,
                // thread_id and sim.
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                intent.putExtra("address", phone);
                intent.putExtra("name", name);
                startActivityForResult(intent, REQUEST_CODE_CHAT);
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rc_font);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterContact);

        dialog.show();
    }

    /**
     * The picked font is stored at once and applied to the list and the title.
     */
    private void chooseFont() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_checkbox, null);
        builder.setView(view);
        dialog = builder.create();

        // final so the click callback can index into it.
        final List<Font> fontList = ApplicationManager.getListFont();
        final AdapterFont adapterFont = new AdapterFont(this, fontList);
        // Marks the theme's current font as checked when the dialog opens.
        adapterFont.fontChecked(theme.getFont().getFont());
        adapterFont.setiClickItem(new AdapterFont.IClickItem() {
            @Override
            public void onClickListener(int i) {
                // Changes the Font object inside theme, then stores the whole theme.
                theme.getFont().setFont(fontList.get(i).getFont());
                MySharedPreferences.setTheme(theme, MainActivity.this);
                adapterFont.fontChecked(theme.getFont().getFont());
                // Applies the new font to the title and, once loaded, the rows.
                updateUI();
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rc_font);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterFont);

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChatActivity has already stored the draft or the sent message (RESULT_CHAT carries it
        // in "msg"), or deleted an emptied draft; reading the threads again shows either.
        if (requestCode == REQUEST_CODE_CHAT) {
            // Only logs the returned message; the reload below is what shows the change.
            if (resultCode == ChatActivity.RESULT_CHAT && data != null) {
                Log.d("MainActivity", "" + data.getStringExtra("msg"));
            }
            // Runs for every result code, including a plain back press.
            loadData();
        }
    }
}
