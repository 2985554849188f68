/*
 * Lets the user pick a notification sound from the device's sounds. getRingtones builds the list,
 * and an empty entry is put at index 0. Tapping a row starts a preview through one shared
 * MediaPlayer field and shows a confirmation card. OK saves the chosen title and URI with
 * MySharedPreferences and finishes with RESULT_OK and the title in a "name" extra; Cancel hides
 * the card and pauses playback. The player is paused in onPause, and released when playback
 * completes, on a second tap, or in onDestroy.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterSounds;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Sounds;

import java.util.ArrayList;
import java.util.List;

public class SoundsActivity extends AppCompatActivity  {
    private RecyclerView rc_sounds;
    private AdapterSounds adapterSounds;
    private List<Sounds> soundsList;
    /**
     * Null means nothing is loaded; the row click handler uses this to decide between starting and
     * stopping a preview.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The row whose preview was last started; OK saves this one.
     */
    private Sounds sounds;
    private TextView btnCancel,btnOk;
    private RelativeLayout cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        ApplicationManager.setFullScreen(this);
        initView();


    }

    private void initView() {
        LinearLayout toolBar = findViewById(R.id.toolBar);
        ImageView btnBack = findViewById(R.id.btnBack);
        cardView = findViewById(R.id.cardView);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardView.setVisibility(View.GONE);
                if (mediaPlayer != null){
                    mediaPlayer.pause();
                }
            }
        });


        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries with a null URI, such as the empty one at index 0, are never saved.
                if (sounds.getUri() != null){
                    MySharedPreferences.setSounds(SoundsActivity.this, sounds.getTitle(), sounds.getUri());
                    // Reuses the launching intent as the result, carrying the title under "name".
                    Intent intent = getIntent();
                    intent.putExtra("name", sounds.getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Same color handling as the settings screen: Color.parseColor first, and the string as a
        // decimal int if that throws.
        try{
            toolBar.setBackgroundColor(Color.parseColor(MySharedPreferences.getTheme(this,new Chat()).getColorTheme()));
        }catch (Exception e){
            toolBar.setBackgroundColor(Integer.parseInt(MySharedPreferences.getTheme(this,new Chat()).getColorTheme()));
            e.printStackTrace();
        }

        rc_sounds = findViewById(R.id.rc_sounds);
        rc_sounds.setLayoutManager(new LinearLayoutManager(this));
        soundsList = getRingtones();
        // An entry with empty title, null URI and duration 0 is put at index 0, ahead of the
        // device sounds.
        soundsList.add(0, new Sounds("", null, 0));
        adapterSounds = new AdapterSounds(this, soundsList);
        rc_sounds.setAdapter(adapterSounds);

        adapterSounds.setiClickItem(new AdapterSounds.IClickItem() {
            @Override
            public void onClickListener(int position) {

                // Taps alternate between starting and stopping. Tapping row A plays it and shows
                // the card; tapping B while A still plays only stops and releases A; tapping B
                // again plays B. The completion listener nulls the field, so after a sound ends
                // the next tap starts playback.
                if (mediaPlayer == null){
                    mediaPlayer = android.media.MediaPlayer.create(SoundsActivity.this, Uri.parse(soundsList.get(position).getUri()));
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(android.media.MediaPlayer mp) {
                            try {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }catch (Exception e){
                                cardView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }

                        }
                    });

                    cardView.setVisibility(View.VISIBLE);
                    sounds = soundsList.get(position);
                }else {
                    // Cancel only pauses the player without nulling it, so the next row tap lands
                    // here and releases it rather than starting a sound.
                    try {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }catch (IllegalStateException e){
                        cardView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
        });

        // swallow touches so the list behind the confirmation card can't be used
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is only paused here; onDestroy releases it.
        if (mediaPlayer != null){
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null){
            mediaPlayer.release();
        }
    }

    /**
     * TYPE_ALL lists ringtones, notification sounds and alarms. A MediaPlayer is built for each
     * entry to read its duration, then released, so loading time grows with the number of sounds.
     * A sound that MediaPlayer can't open is listed with duration 0.
     */
    public List<Sounds> getRingtones(){
        List<Sounds> list = new ArrayList<>();

        RingtoneManager  ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = ringtoneManager.getCursor();

        // Because && short-circuits, moveToFirst is called only when the cursor is empty;
        // otherwise the loop advances with moveToNext from the cursor's current position.
        if ((cursor.getCount() == 0) && !cursor.moveToFirst()){

        }else {
            while (!cursor.isAfterLast() && cursor.moveToNext()){
                int currentPosition = cursor.getPosition();
                MediaPlayer player = MediaPlayer.create(this,Uri.parse(ringtoneManager.getRingtoneUri(currentPosition).toString()));
                list.add(new Sounds(ringtoneManager.getRingtone(currentPosition).getTitle(getApplicationContext()),
                        ringtoneManager.getRingtoneUri(currentPosition).toString(),
                        player == null ? 0 : player.getDuration()));
                if (player != null) {
                    player.release();
                }
            }
            try {
                // Closing in its own try means the built list is still returned if close throws.
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }


        }


        return list;
    }
}
