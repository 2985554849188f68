/*
 * Sends messages from a conversation and checks how leaving it keeps, replaces or drops the draft.
 * openList seeds one inbox message from NUMBER and builds MainActivity. openConversation clicks
 * that thread's row and builds ChatActivity from the intent main started for a result; leave
 * presses back and hands ChatActivity's result to main. Stored SMS are counted through the content
 * resolver, and sent texts are read from Robolectric's per-subscription SmsManager shadows, so the
 * checks cover both storage and sending.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending from a conversation, and leaving it keeps or drops the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAndDraftTest {

    private static final String NUMBER = "+447700900123";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Kept from openConversation until leave, because the result is handed back against this same
     * intent.
     */
    private Intent opened;

    @Before
    public void openList() {
        Phone.install(app);
        Phone.addSms(NUMBER, "Are you coming?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row() {
        // Idling first lets posted list updates, such as those after a result, finish before the
        // row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the only thread, since position 0 is not a thread row.
        return ((RecyclerView) main.findViewById(R.id.rc_list_chat)).findViewHolderForAdapterPosition(1).itemView;
    }

    private String rowText() {
        return ((TextView) row().findViewById(R.id.msg)).getText().toString();
    }

    private ChatActivity openConversation() {
        row().findViewById(R.id.item).performClick();
        // The conversation is started for a result, which is how leave later returns the draft to
        // main.
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
    }

    private void leave(ChatActivity chat) {
        chat.findViewById(R.id.btnBack).performClick();
        // Passing ChatActivity's result code and intent to main lets the list update its row as it
        // would on return.
        shadowOf(main).receiveResult(opened, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edtMsg)).setText(text);
    }

    private static ShadowSmsManager.TextSmsParams lastSent(int subscriptionId) {
        // Returns null when nothing was sent on that subscription, which the assertNull checks
        // rely on.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(subscriptionId)).getLastSentTextMessageParams();
    }

    private int count(String box) {
        // box is the SMS type as a string: "2" counts sent messages and "3" counts drafts,
        // following Telephony.Sms.MESSAGE_TYPE_SENT and MESSAGE_TYPE_DRAFT.
        try (Cursor cursor = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "type = ?",
                new String[]{box}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aMessageIsStoredAndSentFromTheChosenSim() throws Exception {
        ChatActivity chat = openConversation();
        chat.findViewById(R.id.btnChoseSim).performClick();
        // Choosing sim2 shows "2" on screen, but the message is stored with sim_id "1" and sent on
        // subscription 2. Subscription 1 sends nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.sim2).performClick();
        assertEquals("2", ((TextView) chat.findViewById(R.id.noSim)).getText().toString());
        type(chat, "On my way");
        chat.findViewById(R.id.btnSend).performClick();

        try (Cursor cursor = app.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals("On my way", cursor.getString(cursor.getColumnIndexOrThrow("body")));
            assertEquals(NUMBER, cursor.getString(cursor.getColumnIndexOrThrow("address")));
            assertEquals("1", cursor.getString(cursor.getColumnIndexOrThrow("sim_id")));
        }
        ShadowSmsManager.TextSmsParams sent = lastSent(2);
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        assertNull(lastSent(1));
        // The sent message joins the inbox one as a second bubble.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.rc_chat)).getAdapter().getItemCount());

        // Firing the sent PendingIntent with RESULT_OK and idling the looper delivers the send
        // report, which toasts "sent".
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankTextIsRefusedAndAFailedSendIsToasted() throws Exception {
        ChatActivity chat = openConversation();
        // Whitespace-only text counts as empty: it is toasted, and it is neither sent nor stored.
        type(chat, "   ");
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals(app.getString(R.string._msg_is_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(lastSent(1));
        assertEquals(0, count("2"));

        type(chat, "Hello");
        // With no SIM chosen, the text goes out on subscription 1. A NO_SERVICE report is toasted
        // as "not send".
        chat.findViewById(R.id.btnSend).performClick();
        lastSent(1).getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not send", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingKeepsTheDraftUntilItIsEmptiedAndTheRowShowsTheLastMessage() {
        ChatActivity chat = openConversation();
        type(chat, "Maybe later");
        // Leaving returns RESULT_CHAT with the typed text under "msg" and stores it as one draft.
        // The list row then shows the draft.
        leave(chat);
        assertEquals(ChatActivity.RESULT_CHAT, shadowOf(chat).getResultCode());
        assertEquals("Maybe later", shadowOf(chat).getResultIntent().getStringExtra("msg"));
        assertEquals(1, count("3"));
        assertEquals("Maybe later", rowText());

        chat = openConversation();
        assertEquals("Maybe later", ((EditText) chat.findViewById(R.id.edtMsg)).getText().toString());
        // The reopened input holds the draft while the chat shows only the inbox message, so the
        // draft is not a bubble.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.rc_chat)).getAdapter().getItemCount());
        type(chat, "Tomorrow");
        leave(chat);
        // Leaving with new text replaces the draft instead of adding a second one.
        assertEquals(1, count("3"));

        chat = openConversation();
        assertEquals("Tomorrow", ((EditText) chat.findViewById(R.id.edtMsg)).getText().toString());
        type(chat, "");
        leave(chat);
        // Emptying the input and leaving removes the draft, and the row falls back to the latest
        // inbox message.
        assertEquals(0, count("3"));
        assertEquals("Are you coming?", rowText());

        chat = openConversation();
        type(chat, "On my way");
        chat.findViewById(R.id.btnSend).performClick();
        // After a send, leaving still reports the sent text under "msg", and the row shows it.
        leave(chat);
        assertEquals("On my way", shadowOf(chat).getResultIntent().getStringExtra("msg"));
        assertEquals("On my way", rowText());
    }
}
