/*
 * Opens a conversation from the list and checks what ChatActivity shows under a Chat theme. The
 * row click must carry the thread's address, contact name, ids and SIM in an intent, and that same
 * intent then builds ChatActivity. The screen's content therefore comes from those extras and the
 * seeded messages. The checks cover the title, the draft placed in the input rather than in the
 * bubbles, left and right placement of received and sent bubbles, and the bubble drawables, tints,
 * text colours, font and size taken from the theme.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Telephony;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A row of the list opens its conversation in the Chat theme, with the draft in the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRowOpensItsMessagesAsBubblesAndItsDraftInTheInput() {
        Phone.install(app);
        // The Bubble name "default2" selects the default2_left and default2_right drawables. Its
        // four colours are expected, in order, as received tint, sent tint, received text and sent
        // text.
        MySharedPreferences.setTheme(app, new Chat(MySharedPreferences.DEFAULT_BACKGROUND_CHAT, "#2E7AB6",
                MySharedPreferences.DEFAULT_ICON, new Bubble("default2", "#111111", "#222222", "#333333", "#444444"),
                new Font("Krub", "5")));
        Phone.addContact("Alice Baker", "+44 7700 900123");
        Phone.addSms("+447700900456", "Another thread", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 500L);
        Phone.addSms("07700900123", "Lunch?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        Phone.addSms("+447700900123", "Yes, 12:30", Telephony.Sms.MESSAGE_TYPE_SENT, true, 2000L);
        // The draft is the latest message in Alice's thread, at 3000, which puts that thread on
        // row 1 ahead of all the others.
        Phone.addSms("07700900123", "I'll bring the", Telephony.Sms.MESSAGE_TYPE_DRAFT, true, 3000L);
        for (int i = 3; i <= 12; i++) { // older threads 3 to 12, and "12" holds "2"
            Phone.addSms("+4477009007" + i, "Thread " + i, Telephony.Sms.MESSAGE_TYPE_INBOX, true, 100L + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView threads = main.findViewById(R.id.rc_list_chat);

        // The click goes to the row's R.id.item view. Robolectric records the started intent
        // instead of launching the activity, and getNextStartedActivity reads it.
        threads.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("07700900123", intent.getStringExtra("address"));
        assertEquals("Alice Baker", intent.getStringExtra("name"));
        // The draft is the fourth message added, and Alice's is the second conversation to start.
        // These match the expected id "4" and thread_id "2".
        assertEquals("4", intent.getStringExtra("id"));
        assertEquals("2", intent.getStringExtra("thread_id"));
        assertEquals(0, intent.getIntExtra("sim", -1));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Alice Baker", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals("I'll bring the", ((TextView) chat.findViewById(R.id.edtMsg)).getText().toString());
        RecyclerView messages = chat.findViewById(R.id.rc_chat);
        // Only "Lunch?" and "Yes, 12:30" become bubbles; the draft goes to the input instead.
        assertEquals(2, messages.getAdapter().getItemCount());
        TextView received = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg);
        TextView sent = messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.msg);
        assertEquals("Lunch?", received.getText().toString());
        assertEquals("Yes, 12:30", sent.getText().toString());
        int[] left = new int[2];
        int[] right = new int[2];
        received.getLocationInWindow(left);
        sent.getLocationInWindow(right);
        // The received bubble must start in the left quarter of the list and the sent bubble must
        // end in the right quarter. For a 400px list, the received left edge must be under 100 and
        // the sent right edge over 300.
        assertTrue(left[0] < messages.getWidth() / 4 && right[0] + sent.getWidth() > messages.getWidth() * 3 / 4);

        assertEquals(R.mipmap.default2_left, shadowOf(received.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.default2_right, shadowOf(sent.getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#111111"), received.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.parseColor("#222222"), sent.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.parseColor("#333333"), received.getCurrentTextColor());
        assertEquals(Color.parseColor("#444444"), sent.getCurrentTextColor());
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/Krub.ttf"), sent.getTypeface());
        // Dividing the pixel dimension by density recovers SIZE_BIG's number, and applying that
        // number as sp gives the expected pixel size. At density 2, a 40px dimension gives 20,
        // which as sp at font scale 1 is 40px again. The size "5" is expected to select SIZE_BIG.
        float size = chat.getResources().getDimension(R.dimen.SIZE_BIG) / chat.getResources().getDisplayMetrics().density;
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, chat.getResources().getDisplayMetrics()),
                received.getTextSize(), 0.01f);
    }
}
