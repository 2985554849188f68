/*
 * Previews a single theme, passed as the Serializable extra "theme", and either downloads its
 * images or applies it. The Background is added to list twice; that list feeds a horizontal
 * scaling carousel with centre snapping, and a click records the item's position in current_pos. A
 * theme already marked as downloaded shows Apply at once. Otherwise the main button downloads its
 * images through ImageDownloadManager, shows progress, and switches to Apply after completion.
 * Apply saves both a Chat and a ChatList theme, then returns RESULT_OK. Everything before the
 * carousel setup sits in one try block, so a missing extra or a bad colour leaves the buttons
 * unwired, but the carousel is still built.
 */
package com.priberio.colorsms.view.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ScrollHelper;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.DataAdapter;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ImageDownloadManager;
import com.priberio.colorsms.model.Background;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.ChatList;
import com.priberio.colorsms.model.Font;

import github.ishaan.buttonprogressbar.ButtonProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickThemesActivity extends AppCompatActivity {
    private CenterSnapHelper centerSnapHelper;
    private RecyclerView recyclerView;
    /**
     * Holds the same Background twice. Whichever card is picked, Apply therefore reads the same
     * object.
     */
    private List<Background> list;
    private Background item;
    /**
     * Stays 0 until a card is clicked, so Apply uses the first entry by default.
     */
    private int current_pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_themes);
        recyclerView = findViewById(R.id.recycler);
        list = new ArrayList<>();
        try {

            Background background = (Background) getIntent().getSerializableExtra("theme");
            list.add(background);
            list.add(background);
            final ButtonProgressBar bpb_main = findViewById(R.id.bpb_main);
            final ButtonProgressBar btnApply = findViewById(R.id.btnApply);

            // Color.parseColor throws IllegalArgumentException for a malformed string. The outer
            // catch then skips all the button setup below.
            bpb_main.setBackgroundColor(Color.parseColor(background.getColor()));
            btnApply.setBackgroundColor(Color.parseColor(background.getColor()));

            if (background.isDownload()) {
                btnApply.setVisibility(View.VISIBLE);
            } else {
                bpb_main.setVisibility(View.VISIBLE);
            }

            // A one-element array, so the anonymous runnable can change a count that the enclosing
            // method declares.
            final int[] tickCount = {0};

            bpb_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bpb_main.setLoaderType(ButtonProgressBar.Type.DETERMINATE);
                    // A new manager is created on every click, and one listener serves all three
                    // downloads started below.
                    final ImageDownloadManager MyCahceManager = new ImageDownloadManager(new ImageDownloadManager.OnImageLoaderListener() {
                        @Override
                        public void onProgressChange(int i) {
                            Log.d("aaaaaaaaaaa", "" + i);
                            bpb_main.setProgress(i);
                            // Each progress report of 100 schedules its own runnable, and they all
                            // share tickCount.
                            if (i == 100) {
                                final Handler handler = new Handler();
                                // Swap the progress bar for the apply button on the second tick.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bpb_main.stopLoader();
                                        // Trace for one runnable: at about 1 s tickCount is 0, so
                                        // it reposts itself and raises the count to 1. At about 2
                                        // s the count is 1, so the progress bar is hidden and
                                        // Apply is shown.
                                        if (tickCount[0] == 1) {
                                            bpb_main.setVisibility(View.GONE);
                                            btnApply.setVisibility(View.VISIBLE);
                                        } else {
                                            handler.postDelayed(this, 1000);
                                            tickCount[0]++;
                                        }

                                    }
                                }, 1000);

                            }
                        }

                        @Override
                        public void onError(ImageDownloadManager.ImageError imageError) {
                            // As on the themes list, the error is shown, and the button can be
                            // tapped again.
                            Toast.makeText(PickThemesActivity.this, "Error code " + imageError.getErrorCode() + ": " + imageError.getMessage(), Toast.LENGTH_LONG).show();
                            bpb_main.stopLoader();
                        }

                        @Override
                        public void onComplete(Bitmap result) {
                            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                            // The bitmap is written as PNG to color_sms/themes/<trimmed name>.png
                            // under external storage. The extension comes from the lowercased
                            // format name.
                            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "color_sms/themes"
                                    + File.separator + background.getName().trim() + "." + format.name().toLowerCase());
                            ImageDownloadManager.writeToDisk(file, result, new ImageDownloadManager.OnBitmapSaveListener() {
                                @Override
                                public void onBitmapSaved() {
                                }

                                @Override
                                public void onBitmapSaveError(ImageDownloadManager.ImageError error) {

                                }
                            }, format, true);
                        }
                    });
                    MyCahceManager.download(background.getImage(), true);
                    // The icon and the second preview are requested under names prefixed "ic_" and
                    // "p2_" plus the theme name.
                    MyCahceManager.download(background.getIcon(), "ic_" + background.getName());
                    MyCahceManager.download(background.getPreview2(), "p2_" + background.getName());
                }
            });

            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because list holds background twice, item and background are the same object
                    // here. Name, image, colour and icon come from item, and the bubble colours
                    // from background.
                    item = list.get(current_pos);
                    Log.d("dddddd\u0111", item.getImage());
                    // Both saved themes share this one Font.
                    Font font = new Font("Default", "3");
                    String bubbleLeft = background.getBubble_color_left();
                    String bubbleRight = background.getBubble_color_right();
                    // Null bubble colours become empty strings before the Bubble is built. The
                    // chat-list bubble colour falls back to "#FFFFFF" instead.
                    if (bubbleLeft == null) {
                        bubbleLeft = "";
                    }
                    if (bubbleRight == null) {
                        bubbleRight = "";
                    }
                    Bubble bubble = new Bubble(item.getName(), bubbleLeft, bubbleRight, background.getText_color_left(), background.getText_color_right());
                    Chat chat = new Chat(item.getImage(), item.getColor(), item.getIcon(), bubble, font);
                    // Two themes are saved in turn: the conversation theme as a Chat, then the
                    // list theme as a ChatList with the default opacity.
                    MySharedPreferences.setTheme(PickThemesActivity.this, chat);
                    String bubbleColorChatList = background.getBubble_color_chat_list();
                    if (bubbleColorChatList == null) {
                        bubbleColorChatList = "#FFFFFF";
                    }
                    ChatList chatList = new ChatList(item.getImage(), item.getColor(), item.getIcon(), MySharedPreferences.DEFAULT_OPACITY, bubbleColorChatList, font);
                    MySharedPreferences.setTheme(PickThemesActivity.this, chatList);
                    Intent returnIntent = getIntent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The carousel setup runs after the try block, so it is built even if the theme setup
        // above threw.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(PickThemesActivity.this, RecyclerView.HORIZONTAL)
                .setMoveSpeed(3)
                .build();
        centerSnapHelper = new CenterSnapHelper();

        DataAdapter dataAdapter = new DataAdapter(PickThemesActivity.this, list);
        dataAdapter.setViewType(1);
        dataAdapter.setOnItemClickListener(new DataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                ScrollHelper.smoothScrollToTargetView(recyclerView, view);
                current_pos = pos;
            }
        });
        recyclerView.setAdapter(dataAdapter);
        recyclerView.setLayoutManager(layoutManager);
        centerSnapHelper.attachToRecyclerView(recyclerView);
    }
}
