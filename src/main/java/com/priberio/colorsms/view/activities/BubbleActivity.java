/*
 * Bubble editor: it loads the saved chat theme, shows a two-message demo chat over the theme
 * background, and offers Style and Color tabs that edit one shared Bubble in place. Picking a
 * style updates the preview at once. Picking a color target records it in position and opens a
 * sliding panel whose Basic and Advanced color fragments report back through getIdColor. Save
 * stores the bubble with MySharedPreferences and closes the screen; until then the system back key
 * refuses to leave after an edit, and initView must run before initViewPager because the latter
 * casts and reads the theme loaded there.
 */
package com.priberio.colorsms.view.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterChat;
import com.priberio.colorsms.adapter.ViewPagerAdapter;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ApplicationManager;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.model.Theme;
import com.priberio.colorsms.view.fragments.AdvanceColorFragment;
import com.priberio.colorsms.view.fragments.BasicColorFragment;
import com.priberio.colorsms.view.fragments.ChooseBubbleFragment;
import com.priberio.colorsms.view.fragments.EditBubbleFragment;
import com.priberio.colorsms.view.interfaces.ICallbackBubble;
import com.priberio.colorsms.view.interfaces.ICallbackColor;
import com.priberio.colorsms.view.interfaces.IClickChooseColorListener;

import java.util.ArrayList;
import java.util.List;

public class BubbleActivity extends AppCompatActivity implements ICallbackColor {
    /**
     * Loaded in initView; initViewPager and initRecyclerChatDemo cast it to Chat, so getTheme must
     * return a Chat here.
     */
    private Theme theme;
    private ImageView view_main, btnBack, btnClose;
    private LinearLayout toolBar;
    private RecyclerView rc_demo;
    private AdapterChat adapterChat;
    private List<SMS> listChat;
    private SlidingUpPanelLayout mLayout;
    /**
     * Color target chosen in the Color tab: 0 received bubble, 1 sent bubble, 2 received text, 3
     * sent text; chooseColor and getIdColor both switch on it.
     */
    private int position;
    private BasicColorFragment basicColorFragment;
    private AdvanceColorFragment advanceColorFragment;
    private TextView title, btnSave;
    private EditBubbleFragment editBubbleFragment;
    /**
     * Tracks whether the color panel is open, so that back collapses the panel instead of leaving.
     */
    private boolean isExpanded;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout dragView, nameStyle;
    /**
     * The bubble being edited; the same object is handed to EditBubbleFragment and the demo
     * adapter, so setter changes show up in both.
     */
    private Bubble mBubble;
    /**
     * Starts true so leaving without edits works; a style pick or a color-target tap sets it
     * false, and Save sets it back to true.
     */
    private boolean isSaved = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
        ApplicationManager.setFullScreen(this);
        initView();
        initViewPager();
        initSlidingLayout();
    }

    private void initSlidingLayout() {
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // States are matched by name, so any other state, such as HIDDEN or DRAGGING,
                // leaves isExpanded as it was.
                if (newState.toString().equals("EXPANDED")) {
                    isExpanded = true;
                } else if (newState.toString().equals("COLLAPSED")) {
                    isExpanded = false;
                }
            }
        });

        // An anchor of 1f lets the panel open to full height. It starts hidden with touch off, so
        // only chooseColor opens it and only btnClose or back collapses it.
        mLayout.setAnchorPoint(1f);
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        mLayout.setTouchEnabled(false);

    }

    private void initViewPager() {
        mBubble = ((Chat) theme).getBubble();
        tabLayout = (TabLayout) findViewById(R.id.tabs_bubble);
        viewPager = (ViewPager) findViewById(R.id.viewpager_bubble);
        nameStyle = (RelativeLayout) findViewById(R.id.nameStyle);
        nameStyle.setVisibility(View.VISIBLE);
        ChooseBubbleFragment chooseBubbleFragment = new ChooseBubbleFragment();
        chooseBubbleFragment.setCallback(new ICallbackBubble() {
            @Override
            public void onBubble(Bubble bubble) {
                isSaved = false;
                // Copies only the style into mBubble, so previously picked colors are kept. The
                // preview shows mBubble, which is what Save stores.
                mBubble.setStyle(bubble.getStyle());
                adapterChat.setBubble(mBubble);
                adapterChat.notifyDataSetChanged();
            }
        });
        editBubbleFragment = new EditBubbleFragment();


        // Each of the four color buttons stores its target in position before calling chooseColor,
        // which relies on it for the panel title.
        editBubbleFragment.setListener(new IClickChooseColorListener() {
            @Override
            public void clickBubbleReceived() {
                position = 0;
                chooseColor();
            }

            @Override
            public void clickBubbleSent() {
                position = 1;
                chooseColor();
            }

            @Override
            public void clickFontReceived() {
                position = 2;
                chooseColor();
            }

            @Override
            public void clickFontSent() {
                position = 3;
                chooseColor();
            }
        });
        editBubbleFragment.setBubble(mBubble);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(chooseBubbleFragment, "Style");
        adapter.addFragment(editBubbleFragment, "Color");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Marks the screen unsaved as soon as a target is tapped, even if no color is then chosen.
     * Each call builds a fresh color pager, opens the panel and titles it from position; for
     * example, position 3 gives the font-color string followed by the sent string.
     */
    private void chooseColor() {
        isSaved = false;
        setupViewPagerColor();
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        switch (position) {
            case 0: {
                title.setTextColor(Color.parseColor("#000000"));
                title.setText(getString(R.string._color_bubble) + " " + getString(R.string._received));
            }
            break;
            case 1: {
                title.setTextColor(Color.parseColor("#000000"));
                title.setText(getString(R.string._color_bubble) + " " + getString(R.string._sent));
            }
            break;
            case 2: {
                title.setTextColor(Color.parseColor("#000000"));
                title.setText(getString(R.string._color_font) + " " + getString(R.string._received));
            }
            break;
            case 3: {
                title.setTextColor(Color.parseColor("#000000"));
                title.setText(getString(R.string._color_font) + " " + getString(R.string._sent));
            }
            break;
        }
    }

    private void initView() {
        // A new Chat is passed in, and theme is replaced by whatever getTheme returns.
        theme = new Chat();
        theme = MySharedPreferences.getTheme(this,theme);
        toolBar = (LinearLayout) findViewById(R.id.toolBar);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        rc_demo = (RecyclerView) findViewById(R.id.rc_demo);
        view_main = (ImageView) findViewById(R.id.view_main);
        title = (TextView) findViewById(R.id.title);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        dragView = (RelativeLayout) findViewById(R.id.dragView);
        btnSave = (TextView) findViewById(R.id.btnSave);
        Log.d("ddddddd\u0111", theme.getBackground());
        // Glide loads the stored background string into view_main with center crop.
        Glide.with(this).load(theme.getBackground()).centerCrop().into(view_main);
        initRecyclerChatDemo();
        updateUI();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            }
        });

        // Save is the only path that sets isSaved back to true; it persists mBubble, records a
        // click with AdmodManager and closes the screen.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaved = true;
                MySharedPreferences.saveBubble(BubbleActivity.this, mBubble);
                Toast.makeText(BubbleActivity.this, "saved !", Toast.LENGTH_SHORT).show();
                AdmodManager.increaseClick();
                finish();
            }
        });
    }

    private void initRecyclerChatDemo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rc_demo.setLayoutManager(linearLayoutManager);
        listChat = new ArrayList<>();
        listChat.add(new SMS("I'd like to go to an Italian restaurant. ", "1", "0"));
        listChat.add(new SMS("What kind of Italian food do you like? ", "0", "0"));
        // The adapter shows the theme icon and the same Bubble object as mBubble, since
        // Chat.getBubble returns its field.
        adapterChat = new AdapterChat(this, listChat);
        adapterChat.setIcon(theme.getIcon());
        adapterChat.setBubble(((Chat) theme).getBubble());
        rc_demo.setAdapter(adapterChat);
    }


    private void updateUI() {
        // A "#RRGGBB" string goes through parseColor and a decimal ARGB value through parseInt. A
        // null colorTheme makes parseColor throw NullPointerException, which is swallowed, so the
        // toolbar keeps its layout color.
        try {
            toolBar.setBackgroundColor(Color.parseColor(theme.getColorTheme()));
        } catch (IllegalArgumentException e) {
            toolBar.setBackgroundColor(Integer.parseInt(theme.getColorTheme()));
            e.printStackTrace();
        }catch (NullPointerException e){

        }
    }

    private void setupViewPagerColor() {
        // Views are looked up inside dragView, the panel content. New Basic and Advanced fragments
        // are created on every call with this activity as their callback, so either one reports
        // picks to getIdColor.
        TabLayout tabLayout = (TabLayout) dragView.findViewById(R.id.tabs_layout);
        ViewPager viewPager = (ViewPager) dragView.findViewById(R.id.viewpager);
        basicColorFragment = new BasicColorFragment();
        basicColorFragment.setCallback(this);
        advanceColorFragment = new AdvanceColorFragment();
        advanceColorFragment.setCallbackColor(this);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(basicColorFragment, "Basic color");
        adapter.addFragment(advanceColorFragment, "Advanced color");
        viewPager.setAdapter(adapter);
        viewPager.setHorizontalScrollBarEnabled(false);
        // swiping between color pages is disabled
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Writes the picked color into the mBubble field chosen by position and pushes the bubble to
     * the demo adapter; for example, position 1 with "#FF0000" sets the sent bubble color. The
     * updateColor calls inside each case run before the setter, so the call after the switch is
     * the one that hands EditBubbleFragment the new value.
     */
    @Override
    public void getIdColor(String color) {
      switch (position){
          case 0: // bubble received
          {
              editBubbleFragment.updateColor(mBubble);
              mBubble.setColorStyleReceiver(color);
              adapterChat.setStyleColor(mBubble);
          }
          break;
          case 1: // bubble sent
          {
              editBubbleFragment.updateColor(mBubble);
              mBubble.setColorStyleSender(color);
              adapterChat.setStyleColor(mBubble);
          }
          break;
          case 2: {
              editBubbleFragment.updateColor(mBubble);
              mBubble.setTextColorReciver(color);
              adapterChat.setStyleColor(mBubble);
          }
          break;
          case 3: {
              editBubbleFragment.updateColor(mBubble);
              mBubble.setTextColorSender(color);
              adapterChat.setStyleColor(mBubble);
          }
          break;
      }
       editBubbleFragment.updateColor(mBubble);
    }

    /**
     * Back collapses an open color panel first. Otherwise, with unsaved edits it only shows a
     * toast and stays, and it finishes only when nothing has been edited. The toolbar back button
     * calls finish directly and skips this check.
     */
    @Override
    public void onBackPressed() {
        if (isExpanded) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (isSaved == false){
            Toast.makeText(this, "not saved! ", Toast.LENGTH_SHORT).show();
        }else {
            finish();
        }
    }
}
