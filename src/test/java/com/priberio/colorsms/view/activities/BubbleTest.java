/*
 * Opens the bubble screen from the main screen before each test, then drives its style list,
 * colour tabs and sliding colour panel. The look of preview rows is read back through assertLook.
 * The first test then checks the saved look in a conversation, and the second checks what Back
 * does before any save.
 */
package com.priberio.colorsms.view.activities;

import static com.priberio.colorsms.view.activities.ThemeColorTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * A bubble style and its four colours, previewed live and stored by Save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BubbleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the activity writes; the second test seeds it and then checks that no
     * "style" key was stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pref_theme", Context.MODE_PRIVATE);
    private BubbleActivity activity;

    @Before
    public void setUp() {
        Phone.install(app);
        activity = ThemeColorTest.open(ThemeColorTest.main(), R.id.btnBubble, BubbleActivity.class);
    }

    private void tab(int tabs, int index) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(index).select();
        // Idles the main looper so whatever the tab selection posted runs before the caller checks
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, then draws frames until the colour panel has slid. */
    private void clickAndSettle(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Robolectric draws no frames by itself; the panel slides in computeScroll while drawn. */
    private void settle() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Fifty frames of 16 ms advance the clock by 800 ms, with a draw after each step so the
        // slide can move on.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The frame, text colour and tint of a message row of the preview or the conversation. */
    private static void assertLook(Activity screen, int list, int position, int frame, int text, String tint) {
        TextView msg = row(screen.findViewById(list), position).findViewById(R.id.msg);
        // The frame is compared by the resource id the background drawable was loaded from, and
        // the tint by its default colour.
        assertEquals(frame, shadowOf(msg.getBackground()).getCreatedFromResId());
        assertEquals(text, msg.getCurrentTextColor());
        assertEquals(Color.parseColor(tint), msg.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void aStyleAndFourColoursArePreviewedSavedAndUsedByTheConversation() {
        // Row 2 of the style list selects the style whose frames are default3_left and
        // default3_right, as the later checks show.
        row(activity.findViewById(R.id.rc_bubble), 2).performClick();
        tab(R.id.tabs_bubble, 1);
        int[] rows = {R.id.btnChooseColorBubbleReceived, R.id.btnChooseColorBubbleSent, R.id.btnChooseColorFontReceived};
        for (int i = 0; i < rows.length; i++) {
            clickAndSettle(rows[i]);
            // Colour rows 2, 3 and 4 go to the received bubble, the sent bubble and the received
            // text in turn. They give the tints #ffc0cb and #330066 and the text colour #4a876b
            // checked below.
            row(activity.findViewById(R.id.dragView).findViewById(R.id.rc_color), 2 + i).performClick();
            clickAndSettle(R.id.btnClose);
        }
        clickAndSettle(R.id.btnChooseColorFontSent);
        tab(R.id.tabs_layout, 1);
        ((ColorPickerView) activity.findViewById(R.id.cpv_color_picker_view)).setColor(Color.BLUE, true);
        assertEquals(Color.BLUE, activity.findViewById(R.id.textColorSender).getBackgroundTintList().getDefaultColor());
        assertLook(activity, R.id.rc_demo, 0, R.mipmap.default3_left, Color.parseColor("#4a876b"), "#ffc0cb");
        assertLook(activity, R.id.rc_demo, 1, R.mipmap.default3_right, Color.BLUE, "#330066");

        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("saved !", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Two messages from one number, received at 1000 and sent at 2000, so row 0 takes the left
        // frame and received colours, and row 1 the right frame and sent colours.
        Phone.addSms("07700900001", "Hello", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000);
        Phone.addSms("07700900001", "Hi", Telephony.Sms.MESSAGE_TYPE_SENT, true, 2000);
        Intent chat = new Intent(app, ChatActivity.class).putExtra("address", "07700900001");
        // A new conversation reads the saved look, so matching the preview here shows that Save
        // stored every choice.
        Activity conversation = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertLook(conversation, R.id.rc_chat, 0, R.mipmap.default3_left, Color.parseColor("#4a876b"), "#ffc0cb");
        assertLook(conversation, R.id.rc_chat, 1, R.mipmap.default3_right, Color.BLUE, "#330066");
    }

    @Test
    public void aPresetKeepsTheColoursAndBackClosesThePanelThenWarnsWhileUnsaved() {
        // commit() writes synchronously, and the activity is reopened so it starts from these
        // colours.
        prefs.edit().putString("colorStyleSender", "#cc0011").putString("textColorSender", "#ffffff").commit();
        activity = ThemeColorTest.open(ThemeColorTest.main(), R.id.btnBubble, BubbleActivity.class);
        row(activity.findViewById(R.id.rc_bubble), 4).performClick();
        // Preset 4 changes only the frame, to default5_right; the seeded sender colours stay.
        assertLook(activity, R.id.rc_demo, 1, R.mipmap.default5_right, Color.WHITE, "#cc0011");

        tab(R.id.tabs_bubble, 1);
        clickAndSettle(R.id.btnChooseColorBubbleSent);
        // The first Back only closes the open colour panel, so no toast appears; the second warns
        // and keeps the screen open.
        activity.onBackPressed();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("not saved! ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.contains("style"));
    }
}
