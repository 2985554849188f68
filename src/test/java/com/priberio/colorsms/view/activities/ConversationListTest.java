/*
 * Builds the conversation list from seeded contacts and messages, and checks each row against the
 * ChatList theme and the stored messages. Phone is installed first, and everything is added before
 * MainActivity is built, because the list is read when the activity is set up. Position 0 holds a
 * row ahead of the threads, so thread rows are read from position 1 on, newest first.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.provider.Telephony;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.adapter.AdapterListChat;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.SMSManager;
import com.priberio.colorsms.model.ChatList;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The conversation list, one row per thread in the ChatList theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachThreadShowsItsLatestMessageNameAndUnreadBadge() {
        Phone.install(app);
        MySharedPreferences.setTheme(app, new ChatList(MySharedPreferences.DEFAULT_BACKGROUND_CHAT_LIST, "#2E7AB6",
                MySharedPreferences.DEFAULT_ICON, 25, "#AA0000", new Font("Default", "2")));
        Phone.addContact("Alice Baker", "+44 7700 900123");
        // "07700900123" and "+447700900123" both match the contact's "+44 7700 900123", so the two
        // messages form one thread named Alice Baker. Its latest message is the sent one at 2000.
        Phone.addSms("07700900123", "Lunch?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        Phone.addSms("+447700900123", "Yes, 12:30", Telephony.Sms.MESSAGE_TYPE_SENT, true, 2000L);
        // Twelve unread messages from one number, at times 3001 to 3012, make the newest thread.
        // Its badge is expected to read "10 +" rather than 12.
        for (int i = 1; i <= 12; i++) {
            Phone.addSms("+447700900456", "Reminder " + i, Telephony.Sms.MESSAGE_TYPE_INBOX, false, 3000L + i);
        }
        Phone.addSms("MyBank", "Your code is 4829", Telephony.Sms.MESSAGE_TYPE_INBOX, false, 500L);
        Phone.addSms(null, "Unsent, no recipient", Telephony.Sms.MESSAGE_TYPE_INBOX, false, 100L); // the oldest, and not listed

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_list_chat);
        // Four items: the row at position 0 plus three threads. The null-address message adds no
        // row.
        assertEquals(4, list.getAdapter().getItemCount());
        String[][] expected = {
                {"07700900456", "Reminder 12", "10 +"},
                {"Alice Baker", "Yes, 12:30", ""},
                {"MyBank", "Your code is 4829", "1"}};
        // Row i + 1 is read because position 0 is not a thread. A hidden badge counts as "", as
        // for Alice's thread where both messages are read, while MyBank's single unread message
        // shows "1".
        for (int i = 0; i < expected.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            TextView address = row.findViewById(R.id.address);
            TextView badge = row.findViewById(R.id.noneRead);
            assertEquals(expected[i][0], address.getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.msg)).getText().toString());
            assertEquals(expected[i][2], badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
            // Every address is drawn in the "#AA0000" given to the ChatList theme.
            assertEquals(Color.parseColor("#AA0000"), address.getCurrentTextColor());
        }
        View alice = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("A", ((TextView) alice.findViewById(R.id.name_short)).getText().toString());
        // The time shown is the latest message's time, 2000, formatted as a date only.
        assertEquals(DateUtils.formatDateTime(app, 2000L, DateUtils.FORMAT_SHOW_DATE),
                ((TextView) alice.findViewById(R.id.time)).getText().toString());

        // a new conversation, handed to the adapter with the threads read again
        Phone.addSms("+447700900777", "New here", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 9000L);
        List<SMS> threads = SMSManager.getSMS(activity);
        // The blank entry at index 0 takes position 0. The new thread at 9000 then lands on 1, and
        // MyBank moves from 3 to 4.
        threads.add(0, new SMS("", "", "", "1", "", ""));
        ((AdapterListChat) list.getAdapter()).updateList(threads);
        // Position 4 may be off screen, so scrolling there and idling the main looper binds its
        // view holder before it is read.
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        assertEquals("MyBank", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.address)).getText().toString());
    }
}
