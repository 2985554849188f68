/*
 * Fills the message store and contacts through Phone, then checks SMSManager's thread list and its
 * per-number query against exact expected values. Before each test, phone() installs Phone again
 * and creates a plain Activity, which both calls use as their context.
 */
package com.priberio.colorsms.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.Telephony;

import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The threads of the list (getSMS) and the messages of a number (querySMSByAddress), on a phone
 * whose SIM is British (+44).
 */
@RunWith(RobolectricTestRunner.class)
public class SMSManagerTest {

    private Activity activity;

    @Before
    public void phone() {
        Phone.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Joins address, contact name, text and unread count with "|" so one assertEquals checks a
     * whole row; a missing name prints as "null".
     */
    private static String row(SMS sms) {
        return sms.getAddress() + "|" + sms.getName() + "|" + sms.getMsg() + "|" + sms.getNumNoneRead();
    }

    @Test
    public void getSmsGivesTheLatestMessageOfEachThreadWithUnreadCountAndContactName() {
        Phone.addContact("Alice", "+44 7700 900123");
        Phone.addContact("Bob", "07700 900999");
        Phone.addContact("Bank", "+44 20 7946 0000");
        // The local and +44 forms of the same number land in one thread, whose newest message, at
        // 9000, is the sent one.
        Phone.addSms("07700900123", "old", Telephony.Sms.MESSAGE_TYPE_INBOX, false, 1000L);
        Phone.addSms("+447700900123", "latest read", Telephony.Sms.MESSAGE_TYPE_SENT, true, 9000L);
        for (int i = 1; i <= 3; i++) {
            Phone.addSms("+447700900999", "bob " + i, Telephony.Sms.MESSAGE_TYPE_INBOX, false, 8000L + i);
        }
        Phone.addSms("+447700900999", "bob read", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 7000L);
        for (int i = 1; i <= 12; i++) {
            Phone.addSms("+447700900456", "spam " + i, Telephony.Sms.MESSAGE_TYPE_INBOX, false, 6000L + i);
        }
        Phone.addSms("MyBank", "code", Telephony.Sms.MESSAGE_TYPE_INBOX, false, 5000L);

        List<SMS> threads = SMSManager.getSMS(activity);
        // Threads come newest first by their latest message: 9000, 8003, 6012, then 5000. Names
        // match contacts saved with spaces or in the other number form, and the alphanumeric
        // sender has none.
        String[] expected = {
                "+447700900123|Alice|latest read|0",
                "07700900999|Bob|bob 3|3",
                "07700900456|null|spam 12|11",
                "MyBank|null|code|1"};
        assertEquals(expected.length, threads.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(threads.get(i)));
        }
        // Bob's number is the second one added, and its thread id is expected to be "2".
        assertEquals("2", threads.get(1).getThread_id());
    }

    @Test
    public void querySmsByAddressFindsBothFormsOfTheNumberOldestFirst() {
        Phone.addSms("+447700900123", "second", Telephony.Sms.MESSAGE_TYPE_SENT, true, 2000L);
        Phone.addSms("07700900123", "first", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        Phone.addSms("+447700900456", "other", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1500L);
        Phone.addSms("MyBank", "code", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 500L);
        SMSManager.getSMS(activity);

        // Both the local form and a padded +44 form find the same two messages, leaving out
        // "other" and the bank message.
        for (String address : new String[]{"07700900123", " +447700900123 "}) {
            List<SMS> messages = SMSManager.querySMSByAddress(activity, address);
            assertEquals(2, messages.size());
            assertEquals("first", messages.get(0).getMsg());
            // MESSAGE_TYPE_INBOX is 1, so "first", the inbox message at 1000, comes before the
            // sent one at 2000.
            assertEquals("1", messages.get(0).getType());
            assertEquals("second", messages.get(1).getMsg());
            assertEquals("1", messages.get(1).getThread_id());
            assertEquals("0", messages.get(1).getIndex_on_sim());
        }
        List<SMS> bank = SMSManager.querySMSByAddress(activity, "MyBank");
        assertEquals(1, bank.size());
        assertEquals("code", bank.get(0).getMsg());
        assertNull(bank.get(0).getName());
    }
}
