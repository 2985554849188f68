/*
 * Builds raw 3GPP SMS-DELIVER PDUs, broadcasts them as SMS_DELIVER intents, and checks what the
 * receiver does with them. It stores each message in the SMS inbox and appends it to an open
 * conversation. It posts a notification on CHANNEL_ID titled by contact name or by number, then
 * vibrates and plays the stored sound. deliver idles the main looper after each broadcast so the
 * receiver's work has finished before any assertion. With notifications turned off, the message is
 * still stored but nothing is notified.
 */
package com.priberio.colorsms.view.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Telephony;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.standin.Phone;
import com.priberio.colorsms.view.activities.ChatActivity;
import com.priberio.colorsms.view.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An SMS delivered by the phone is stored, shown in its open conversation and notified.
 */
@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void phone() {
        Phone.install(app);
    }

    /**
     * An SMS-DELIVER PDU from an international number, GSM 7-bit text (ASCII letters, digits, space).
     */
    private static byte[] pdu(String digits, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The PDU starts with the SMSC field: its length in octets counts the type byte, then type
        // 0x91 marks an international number, then the digits as semi-octets.
        byte[] centre = semiOctets("447700900000");
        pdu.write(centre.length + 1);
        pdu.write(0x91);
        pdu.write(centre, 0, centre.length);
        // 0x04 is the first octet: message type SMS-DELIVER with the more-messages-to-send bit
        // set.
        pdu.write(0x04);
        // The sender's address length counts digits, not octets.
        pdu.write(digits.length());
        pdu.write(0x91);
        byte[] from = semiOctets(digits);
        pdu.write(from, 0, from.length);
        // Protocol identifier 0 and data coding scheme 0 select the default 7-bit alphabet. The
        // timestamp that follows is seven semi-octet bytes.
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] time = semiOctets("25060112000000");
        pdu.write(time, 0, time.length);
        // The user data length counts septets, which is one per character.
        pdu.write(text.length());
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            // Each character's seven bits are ORed above the bits still pending. Whenever eight or
            // more are pending, the low byte is written and shifted out. For example, "Hi" writes
            // 0xC8, and after the loop the leftover 0x34 is written.
            for (septets |= c << bits, bits += 7; bits >= 8; septets >>= 8, bits -= 8) {
                pdu.write(septets);
            }
        }
        if (bits > 0) {
            pdu.write(septets);
        }
        return pdu.toByteArray();
    }

    private static byte[] semiOctets(String digits) {
        // An odd-length string is padded with F, and each digit pair is swapped within its byte.
        // For example, "123" gives 0x21, 0xF3. Any character that is not a hex digit throws
        // NumberFormatException.
        String even = digits.length() % 2 == 0 ? digits : digits + "F";
        byte[] octets = new byte[even.length() / 2];
        for (int i = 0; i < octets.length; i++) {
            octets[i] = (byte) Integer.parseInt("" + even.charAt(2 * i + 1) + even.charAt(2 * i), 16);
        }
        return octets;
    }

    private void deliver(String digits, String text) {
        // The "pdus" array and the "format" string are the extras that
        // SmsMessage.getMessagesFromIntent reads.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[]{pdu(digits, text)})
                .putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int inbox(String body) {
        // This counts inbox rows whose body matches exactly. try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, null, "body = ?",
                new String[]{body}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aDeliveredSmsIsStoredAppendedAndNotifiedWithTheChosenVibrationAndSound() {
        Phone.addContact("Alice", "07700 900123");
        // unread, so the list opens the conversation as "07700900123"
        Phone.addSms("+447700900123", "Are you coming?", Telephony.Sms.MESSAGE_TYPE_INBOX, false, 1000L);
        // The chosen sound is media id 2 in internal audio. Vibration level 3 gives the same 1500
        // ms as the settings preview.
        Uri chime = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 2);
        MySharedPreferences.setSounds(app, "Chime", chime.toString());
        MySharedPreferences.setVibrate(app, 3);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rc_list_chat);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The message arrives in the international form of the number, while the open conversation
        // was opened as the national form.
        deliver("447700900123", "See you at 6");

        assertEquals(1, inbox("See you at 6"));
        // The open chat grows from one message to two, so the receiver matched the conversation
        // across the two number formats.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.rc_chat)).getAdapter().getItemCount());
        assertNotNull(notifications.getNotificationChannel(SMSBroadcastReceiver.CHANNEL_ID));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(SMSBroadcastReceiver.CHANNEL_ID, shown.get(0).getChannelId());
        assertEquals("Alice", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you at 6", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(1, players.size());
        assertEquals(chime, players.get(0).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the chime has played
        // After playing, the sound's player ends up in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void withTheAppClosedTheSenderIsTitledByContactAndEachNotificationOpensItsOwnSender() {
        Phone.addContact("Carol Dean", "07700 900888");
        // No screen is open here, so the contact name is looked up by the number alone.
        deliver("447700900888", "Lunch?");
        Notification carol = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Carol Dean", carol.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        deliver("447700900999", "Your parcel");
        // The first notification's content intent still carries its own sender after a second
        // sender's message. A single PendingIntent updated with the second sender's extras would
        // break this.
        assertEquals("+447700900888", shadowOf(carol.contentIntent).getSavedIntent().getStringExtra("address"));
    }

    @Test
    public void aStrangerIsTitledByNumberAndNothingIsNotifiedWhenNotificationsAreOff() {
        Robolectric.buildActivity(MainActivity.class).setup();
        deliver("447700900999", "Your parcel");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // A sender with no contact is titled by the international number.
        assertEquals("+447700900999", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        MySharedPreferences.setNotification(app, false);
        deliver("447700900999", "Second parcel");
        // With notifications off, the message is still stored but no notification is added.
        assertEquals(1, inbox("Second parcel"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
