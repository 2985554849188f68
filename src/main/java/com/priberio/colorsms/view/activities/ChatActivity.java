/*
 * Shows one SMS conversation, lets the user reply from a chosen SIM and keeps an unsent reply as a
 * draft. onCreate registers a receiver for this app's new-message broadcasts and loads the saved
 * Chat theme. initView then reads the address, name, id, thread and SIM extras, loads the
 * conversation and moves a trailing draft into the input, and updateUI applies the theme colours.
 * The message list is shared by the adapter, receiveSMS and sendMsg, and each add is followed by a
 * notify and a scroll. sentCount and isDraft, set while the screen is open, decide in
 * onBackPressed whether a draft is saved, the last message is returned or the opening draft is
 * deleted.
 */
package com.priberio.colorsms.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterChat;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.manager.SMSManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.model.Theme;

import ir.galbevel.android.advancedsmsmanager.SmsHandler;
import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Result code that onBackPressed sets whenever it hands a text (a draft or the last list
     * message) back in the "msg" extra.
     */
    public static final int RESULT_CHAT = 100;
    private FloatingActionButton fab;
    private RelativeLayout btnSend;
    private RelativeLayout btnChoseSim;
    private List<SMS> list;
    private RecyclerView rc_chat;
    private AdapterChat adapter;
    private String address;
    private TextView tv_title;
    private String id;
    /**
     * Zero-based SIM slot: 0 is the first SIM and 1 the second, while the label shows sim + 1.
     */
    private int sim = 0;
    private EditText edtMsg;
    private ImageView view_main;
    private Theme theme;
    private ImageView btnBack;
    private TextView noSim;
    private LinearLayout toolBar;
    private String msg;
    /**
     * Set in onCreate when initView has left text in the input, which happens when the loaded
     * conversation ended in a draft; the send and back paths then delete that draft by id.
     */
    private boolean isDraft;
    /**
     * Broadcast action this screen listens for; the receiver is registered as not exported, so
     * only broadcasts from this app reach it.
     */
    public static final String ACTION_RECEIVE_SMS = "action_receive_sms";

    /**
     * Incoming text is appended only when its "phone" extra is the same phone number as this
     * screen's address. The title is updated from a "name" extra of the same number.
     */
    private void receiveSMS(Intent intent) {
        Bundle extras = intent.getExtras();
        String newmesage = extras.getString("message");
        String p = extras.getString("phone");
        String name = extras.getString("name");
        // PhoneNumberUtils.compare matches numbers loosely, so formatting differences between the
        // stored address and the broadcast number do not block the match.
        if (name != null && PhoneNumberUtils.compare(address, p)) {
            tv_title.setText(name);
        }
        try {
            if (PhoneNumberUtils.compare(address, p)) {
                list.add(new SMS("", p, newmesage, "1", "", "1"));
                adapter.notifyDataSetChanged();
                // Scrolling to size - 1 keeps the newly appended message in view.
                rc_chat.scrollToPosition(list.size() - 1);


            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Log.e("newmesage", "" + newmesage);
    }

    /**
     * Forwards each broadcast matching ACTION_RECEIVE_SMS to receiveSMS on the main thread.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiveSMS(intent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registered before the views exist and paired with unregisterReceiver in onDestroy, so
        // each created screen registers once and unregisters once.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(ACTION_RECEIVE_SMS),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ApplicationManager.setFullScreen(this);
        // A fresh Chat is passed to getTheme as the base for the stored theme; updateUI and
        // initView cast theme to Chat.
        theme = new Chat();
        theme = MySharedPreferences.getTheme(this,theme);
        // initView must run before updateUI, which uses the views it looks up. It also fills the
        // input with any trailing draft, which the isDraft check below relies on.
        initView();
        updateUI();
       if (!edtMsg.getText().toString().isEmpty()){
           isDraft =true;
       }


    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    //function to send sms
    private void sendSMS(String phoneNo, String msg) {

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phoneNo, "", msg, null, null);

    }

    /**
     * Theme colours are stored as text that is either "#..." colour text or a decimal int.
     * Color.parseColor is tried first, and an IllegalArgumentException falls back to
     * Integer.parseInt, so "-16777216" becomes opaque black.
     */
    private void updateUI() {
        try {
            Glide.with(this).load(theme.getBackground()).centerCrop().into(view_main);
            // The toolbar takes the theme colour only for the "Default" bubble style; any other
            // style makes it transparent so the background image shows through.
            if (((Chat) theme).getBubble().getStyle().equalsIgnoreCase("Default")){
                toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
            }else {
                toolBar.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch (IllegalArgumentException e) {
            if (((Chat) theme).getBubble().getStyle().equalsIgnoreCase("Default")){
                toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            }

            e.printStackTrace();

        }catch (NullPointerException e){

        }

        try {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(theme.getColorTheme())));
            // setBackgroundTintList on a plain view needs API 21, so the SIM button is tinted only
            // from Lollipop on, while the fab is tinted on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnChoseSim.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(theme.getColorTheme())));
            }
        } catch (Exception e) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(theme.getColorTheme())));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnChoseSim.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(theme.getColorTheme())));
            }


        e.printStackTrace();
        }

    }

    private void initView() {
        noSim = (TextView) findViewById(R.id.noSim);
        btnChoseSim = (RelativeLayout) findViewById(R.id.btnChoseSim);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        rc_chat = (RecyclerView) findViewById(R.id.rc_chat);
        view_main = (ImageView) findViewById(R.id.view_main);
        tv_title = (TextView) findViewById(R.id.title);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        btnSend = (RelativeLayout) findViewById(R.id.btnSend);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_chat.setLayoutManager(layoutManager);

        // Starts empty so the adapter still gets a list if reading the extras or querying fails
        // below.
        list = new ArrayList<>();

        try {
            // All extras are read inside one try; a missing bundle skips the rest and leaves the
            // empty list and SIM 0.
            address = getIntent().getExtras().getString("address");
            Log.d("aaaaaaaaaaaaaaa", address + " address");
            String name = getIntent().getExtras().getString("name", "");
            Log.d("aaaaaaaaaaaaaaa", name + "  name");
            // The contact name is preferred for the title; an absent name defaults to "" and the
            // raw address is shown instead.
            if (!name.equals("")) {
                tv_title.setText(name);
            } else {
                tv_title.setText(address);
            }

            id = getIntent().getExtras().getString("id", "");
            Log.d("aaaaaaaaaaaaaaa", id + "  id");

            String thread = getIntent().getExtras().getString("thread_id", "");
            Log.d("aaaaaaaaaaaaaaa", thread + " thread");
            sim = getIntent().getExtras().getInt("sim", 0);
            Log.d("aaaaaaaaaaaaaaa", sim + "  sim");

            // sim + 1 is added before the concatenation, so sim 0 shows "1" and sim 1 shows "2".
            noSim.setText(sim+1+"");

            // A thread id is the preferred key, and the conversation is looked up by address only
            // when there is none.
            if (!thread.equals("")) {
                list = SMSManager.querySMSById(this, thread);
            } else {
                list = SMSManager.querySMSByAddress(this, address);
            }
            // a trailing draft (type "3") is moved into the input field
            try {
                // On an empty list get(-1) throws, and the inner catch leaves the input blank.
                if (list.get(list.size() - 1).getType().equals("3")) {
                    msg=list.get(list.size() - 1).getMsg();
                    edtMsg.setText(msg);
                    list.remove(list.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any other drafts are dropped from the display. i-- re-checks the same index after a
            // removal, so for types [1, 3, 3, 2] both drafts go and the 2 is not skipped.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals("3")) {
                    list.remove(i);
                    i--;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter holds the same list object that receiveSMS and sendMsg add to, so
        // notifyDataSetChanged shows their additions.
        adapter = new AdapterChat(this, list);
        adapter.setIcon(theme.getIcon());
        adapter.setBubble(((Chat) theme).getBubble());
        adapter.setFont(theme.getFont().getFont());
        rc_chat.setAdapter(adapter);
        rc_chat.scrollToPosition(list.size() - 1);
        btnSend.setOnClickListener(this);
        btnChoseSim.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        try {
            // The font size is stored as an index in text form; a value that is not a number is
            // caught and no size is set here.
            updateUI(Integer.parseInt(theme.getFont().getSizeFont()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps index 1 to SIZE_SMALLEST up to 6 to SIZE_BIGGEST and divides the pixel dimension by
     * density to get dp, so 42 px at density 3.0 gives 14. Any other index changes nothing.
     */
    private void updateUI(int index) {
        if (index == 1) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_SMALLEST) /density));
            changeFontSize(size);
        }
        else if (index == 2) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_SMALL) /density));
            changeFontSize(size);
        }
        else if (index == 3) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_DEFAULT) /density));
            changeFontSize(size);
        }
        else if (index == 4) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_MEDIUM) /density));
            changeFontSize(size);
        } else if (index == 5) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_BIG) /density));
            changeFontSize(size);
        }
        else if (index == 6) {
            float density = getResources().getDisplayMetrics().density;
            int size = (int) ((getResources().getDimension(R.dimen.SIZE_BIGGEST) /density));
            changeFontSize(size);
        }

    }
    private void changeFontSize(int size) {
        adapter.setFontSize(size);
    }
    /**
     * Non-empty text is saved as a type "3" draft, replacing an opening draft, and returned.
     * Otherwise, if anything was sent here, the last list item is returned. Otherwise an opening
     * draft that was cleared is deleted by id.
     */
    @Override
    public void onBackPressed() {
        // Trimming makes input that is only whitespace count as empty.
        String msg = edtMsg.getText().toString().trim();
        if (!msg.equals("")) {
            // The draft that was open is deleted first, so the conversation keeps a single draft;
            // the new text is stored as type "3" on the current SIM.
            if (isDraft && !id.equals("")){
                SMSManager.deleteSms(this,id);
            }
            SMSManager.updateSms(this, address, msg, "3", sim);
            // The starting intent is reused as the result, so the caller gets its own extras back
            // plus "msg".
            Intent intent = getIntent();
            intent.putExtra("msg",msg);
            setResult(RESULT_CHAT,intent);
        } else if (sentCount!=0){
            String msgLastSent =list.get(list.size()-1).getMsg();
            Intent intent = getIntent();
            intent.putExtra("msg",msgLastSent);
            setResult(RESULT_CHAT,intent);

        }else if (isDraft){
            if (!id.equals("")){
                SMSManager.deleteSms(this,id);
            }
        }
        // finish runs on every path, including when btnBack calls this method directly.
        finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void sendMsg() {
        String msg = edtMsg.getText().toString().trim();
        // The trimmed text only decides whether the input is empty; the untrimmed text is what is
        // sent and shown.
        if (msg.equals("")) {
            Toast.makeText(this, getString(R.string._msg_is_not_empty), Toast.LENGTH_SHORT).show();
        } else {
            sendMsg(address.trim() , edtMsg.getText().toString(),sim);
            // The item is added right away, before any send callback, so it appears whether or not
            // the send later fails.
            list.add(new SMS("", "", edtMsg.getText().toString(), "", "", "sent", sim + ""));
            adapter.notifyDataSetChanged();
            rc_chat.smoothScrollToPosition(list.size());
            // Clearing the input also means onBackPressed will not save the sent text as a draft.
            edtMsg.setText("");
            edtMsg.setHint("Enter message");
        }
    }
    private int sentCount =0;

    /**
     * Counts the send for onBackPressed, removes the opening draft while isDraft is set, stores
     * the message as type "2" on the chosen SIM, then hands it to SmsHandler. Its callbacks only
     * show a toast on success or on failure.
     */
    private void sendMsg(String address, String msg, int sim) {
        sentCount++;

        if (isDraft){
            SMSManager.deleteSms(this,id);
        }
        SMSManager.updateSms(this, address, msg, "2", sim);

        SmsHandler.builder(this, address).withBody(msg).withSim(sim).build().sendSms(new MySmsManager.SMSManagerCallBack() {
            @Override
            public void afterSuccessfulSMS(int i) {
                Toast.makeText(ChatActivity.this, "sent", Toast.LENGTH_SHORT).show();
            }

            // Delivery and carrier-name mismatch callbacks are left empty, so neither shows
            // anything.
            @Override
            public void afterDelivered(int i) {
            }

            @Override
            public void afterUnSuccessfulSMS(int i, String s) {
                Toast.makeText(ChatActivity.this, "not send", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCarrierNameNotMatch(int i, String s) {
            }

        });
    }



    /**
     * Dialog with two radio buttons: picking one sets sim to 0 or 1, updates the label and closes
     * the dialog, while dismissing it keeps the current SIM.
     */
    private void choseSim() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        int layout = R.layout.layout_chose_sim;
        View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        RadioButton rbtnSim1 = (RadioButton) dialogView.findViewById(R.id.sim1);
        RadioButton rbtnSim2 = (RadioButton) dialogView.findViewById(R.id.sim2);
        rbtnSim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sim = 0;
                dialog.dismiss();
                noSim.setText("1");
            }
        });
        rbtnSim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sim = 1;
                dialog.dismiss();
                noSim.setText("2");

            }
        });



        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; initView gives this listener to exactly these three views.
        switch (view.getId()) {
            case R.id.btnSend:
                sendMsg();
                break;
            case R.id.btnChoseSim:
                choseSim();
                break;
            case R.id.btnBack:
                // Back goes through onBackPressed so the draft and result logic runs before the
                // screen finishes.
                onBackPressed();
                break;
        }
    }
}
