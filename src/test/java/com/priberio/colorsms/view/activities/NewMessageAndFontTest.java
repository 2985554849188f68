/*
 * Covers three paths from the list screen. The new-message dialog lists contacts and opens a chat,
 * the font dialog stores and applies the picked font, and a set of controls starts the theme
 * screens. Both dialogs are read through openList, which clicks a control and lays out the latest
 * dialog's list so rows can be fetched by position. Phone is installed before each test. Each
 * theme is set before MainActivity is built, so the activity starts with it.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new message to a contact, the font and the list's links to the theme screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageAndFontTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        Phone.install(app);
    }

    /**
     * Loads the typeface the app is expected to use for a font name, from assets/fonts/<name>.ttf.
     */
    private Typeface font(String name) {
        return Typeface.createFromAsset(app.getAssets(), "fonts/" + name + ".ttf");
    }

    /**
     * Clicks the control and returns the rows of the dialog's list, laid out.
     */
    private static RecyclerView openList(Activity activity, int control) {
        // Idling the looper lets the dialog show before it is fetched as the latest dialog.
        activity.findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rc_font);
        // The dialog's list is measured and laid out by hand at 320 by 2000 pixels. Without
        // layout, findViewHolderForAdapterPosition has no holders to return. The tall height
        // leaves room for every row the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    /**
     * Returns the item view bound at the given position, so the list must already be laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aContactOpensAConversationToItsNumber() {
        // The theme's font, Krub, is expected on every contact name in the dialog.
        MySharedPreferences.setTheme(new Chat("", "#2E7AB6", "", null, new Font("Krub", "2")), app);
        Phone.addContact("Carl", "07700 900003");
        Phone.addContact("bob", "07700 900002");
        Phone.addContact("Anna", "07700 900001");
        // The names differ in case and "  alex" has leading spaces, so ordering and headers are
        // checked against both.
        Phone.addContact("  alex", "07700 900004");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openList(activity, R.id.btnNewMessage);

        // A letter's header shows only on its first row. "  alex" follows Anna under A and has no
        // header, while bob and Carl each start their own letter regardless of case.
        String[][] expected = {{"Anna", "A"}, {"  alex", ""}, {"bob", "B"}, {"Carl", "C"}};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.tv_name));
            TextView header = row.findViewById(R.id.tv_header);
            assertEquals(expected[i][1], header.getVisibility() == View.VISIBLE ? header.getText().toString() : "");
            assertEquals(font("Krub"), ((TextView) row.findViewById(R.id.tv_name)).getTypeface());
        }
        // The initial for "  alex" skips the leading spaces and is upper-cased to "A".
        assertEquals("A", text(row(list, 1), R.id.firstName));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 is bob. The spaces in "07700 900002" are dropped from the address passed to
        // ChatActivity, and picking a contact closes the dialog.
        row(list, 2).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("07700900002", chat.getStringExtra("address"));
        assertEquals("bob", chat.getStringExtra("name"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePickedFontIsStoredAndShownAtOnce() {
        // The theme is set to font "Default", size "4" and colour "#123456". This lets the test
        // show that picking a font changes only the font name.
        MySharedPreferences.setTheme(new Chat("", "#123456", "", null, new Font("Default", "4")), app);
        // One message gives the list a thread row at position 1, whose text is used to check the
        // font.
        Phone.addSms("07700900123", "hello", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView fonts = openList(activity, R.id.btnFont);
        // Sixteen fonts are listed. Of the first six, only row 3 is checked for the stored theme.
        assertEquals(16, fonts.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 3, ((RadioButton) row(fonts, i).findViewById(R.id.rd_check)).isChecked());
        }
        assertEquals("Livvic", text(row(fonts, 4), R.id.tv_preview));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click goes to the row's ll_main view. Idling afterwards lets the dialog close and
        // the change reach the screen.
        row(fonts, 4).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The stored theme keeps size "4" and colour "#123456", while its font becomes Livvic.
        Chat stored = (Chat) MySharedPreferences.getTheme(app, new Chat());
        assertEquals("Livvic", stored.getFont().getFont());
        assertEquals("4", stored.getFont().getSizeFont());
        assertEquals("#123456", stored.getColorTheme());
        // The new font shows at once on the title and on the list's message text, with no activity
        // restart.
        assertEquals(font("Livvic"), ((TextView) activity.findViewById(R.id.title)).getTypeface());
        RecyclerView conversations = activity.findViewById(R.id.rc_list_chat);
        assertEquals(font("Livvic"), ((TextView) row(conversations, 1).findViewById(R.id.msg)).getTypeface());

        // A reopened dialog reads the stored font, so the check moves from row 3 to row 4.
        fonts = openList(activity, R.id.btnFont);
        assertTrue(((RadioButton) row(fonts, 4).findViewById(R.id.rd_check)).isChecked());
        assertFalse(((RadioButton) row(fonts, 3).findViewById(R.id.rd_check)).isChecked());
    }

    @Test
    public void theControlsOpenTheThemeScreensAndTheirChangesShowOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // controls[i] must start screens[i]; the two arrays are paired by index.
        int[] controls = {R.id.btnThemes, R.id.btnThemeColor, R.id.btnBackground, R.id.btnBubble, R.id.btnSetting};
        Class<?>[] screens = {ThemesActivity.class, ThemeColorActivity.class, ChatBackgroundActivity.class,
                BubbleActivity.class, SettingActivity.class};
        for (int i = 0; i < controls.length; i++) {
            activity.findViewById(controls[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        View toolBar = activity.findViewById(R.id.toolBar);
        // The loop feeds one "#" colour and one decimal colour. String.valueOf(Color.GREEN) is
        // "-16711936", which Integer.parseInt turns back into the int, while "#cc0011" goes
        // through Color.parseColor.
        for (String colour : new String[]{"#cc0011", String.valueOf(Color.GREEN)}) {
            // Main is stopped while ThemeColorActivity takes the colour. Restarting main is
            // expected to apply that colour to the toolbar background.
            controller.pause().stop();
            ThemeColorActivity themeColor = Robolectric.buildActivity(ThemeColorActivity.class).setup().get();
            themeColor.getIdColor(colour);
            controller.restart().start().resume();
            int expected = colour.startsWith("#") ? Color.parseColor(colour) : Integer.parseInt(colour);
            assertEquals(expected, ((ColorDrawable) toolBar.getBackground()).getColor());
        }
    }
}
