/*
 * Swipes a conversation row left to uncover its Delete button, then checks that the thread is gone
 * from both the SMS store and the list. touch feeds raw MotionEvents to the row. messages counts
 * stored SMS per address through the content resolver, so removal is checked in storage as well as
 * in the adapter.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Swiping a conversation uncovers Delete, which removes the thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteConversationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one event at x, with y fixed at 30, and dispatches it to the view. The event is
     * recycled afterwards because MotionEvent.obtain draws from a pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private int messages(String address) {
        // Counts every stored message whose address equals the given string exactly.
        // Try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "address = ?",
                new String[]{address}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void swipingARowUncoversDeleteWhichRemovesTheThread() {
        Phone.install(app);
        Phone.addSms("+447700900123", "Are you coming?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        Phone.addSms("+447700900123", "On my way", Telephony.Sms.MESSAGE_TYPE_SENT, true, 2000L);
        Phone.addSms("+447700900456", "Your parcel", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 3000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets posted list work finish before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rc_list_chat);
        // Position 2 is the +447700900123 thread, whose latest message at 2000 is older than
        // +447700900456's at 3000 on position 1.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        View delete = row.findViewById(R.id.btnDelete);
        int closedLeft = delete.getLeft();

        // A 100px leftward drag in two moves, from 300 to 200. Afterwards the Delete button is
        // expected to sit its own width further left than before.
        touch(row, MotionEvent.ACTION_DOWN, 300);
        touch(row, MotionEvent.ACTION_MOVE, 250);
        touch(row, MotionEvent.ACTION_MOVE, 200);
        touch(row, MotionEvent.ACTION_UP, 200);
        assertEquals(closedLeft - delete.getWidth(), delete.getLeft());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, messages("+447700900123"));
        assertEquals(1, messages("+447700900456"));
        // One thread and the row at position 0 remain, and the surviving thread moves up to
        // position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View left = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("+447700900456", ((TextView) left.findViewById(R.id.address)).getText().toString());
    }
}
