/*
 * Robolectric tests that drive SmsHandler and MySmsManager against shadowed SmsManager and
 * SubscriptionManager. They check which subscription's manager records the text, whether a carrier
 * filter blocks or allows the send, and which callback fires when the sent and delivery
 * PendingIntents are answered. Each callback appends one line to calls, so the tests assert the
 * exact order of results.
 */
package ir.galbevel.android.advancedsmsmanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.priberio.colorsms.standin.Phone;

import ir.galbevel.android.advancedsmsmanager.SmsHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sending library's rules: which SmsManager sends, the carrier filter and the results.
 */
@RunWith(RobolectricTestRunner.class)
public class MySmsManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by callBack in call order. JUnit builds a new test instance for each test method, so
     * the list starts empty in every test and can be compared whole.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Turns each result into one string, such as "failed 0 radio off", so one equality check
     * covers which callback ran, for which SIM and with what text.
     */
    private final MySmsManager.SMSManagerCallBack callBack = new MySmsManager.SMSManagerCallBack() {
        @Override
        public void afterSuccessfulSMS(int sim) {
            calls.add("sent " + sim);
        }

        @Override
        public void afterDelivered(int sim) {
            calls.add("delivered " + sim);
        }

        @Override
        public void afterUnSuccessfulSMS(int sim, String reason) {
            calls.add("failed " + sim + " " + reason);
        }

        @Override
        public void onCarrierNameNotMatch(int sim, String carrierName) {
            calls.add("carrier " + sim + " " + carrierName);
        }
    };

    @Before
    public void phone() {
        Phone.install(app);
    }

    private static ShadowSmsManager.TextSmsParams lastSent(SmsManager manager) {
        // Null when that manager has sent nothing, which the assertNull checks rely on.
        return shadowOf(manager).getLastSentTextMessageParams();
    }

    private void fire(PendingIntent intent, int resultCode) throws Exception {
        // Answers the intent with resultCode. Idling the main looper then runs the queued
        // receiver, so the callback has run before the caller asserts.
        intent.send(app, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenSimSendsWithTwoSimsAndTheDefaultWithOne() {
        SmsHandler.builder(app, "+447700900123").withBody("Hi").withSim(1).build().sendSms(callBack);
        assertEquals("Hi", lastSent(SmsManager.getSmsManagerForSubscriptionId(2)).getText());
        // withSim(1) is expected to go out through subscription 2's manager, and subscription 1's
        // stays untouched.
        assertNull(lastSent(SmsManager.getSmsManagerForSubscriptionId(1)));

        // Leaves a single active subscription. After this, a send with no SIM chosen is expected
        // on SmsManager.getDefault() and not on subscription 1.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setCarrierName("Alpha Mobile").buildSubscriptionInfo());
        SmsHandler.builder(app, "+447700900123").withBody("Solo").build().sendSms(callBack);
        assertEquals("Solo", lastSent(SmsManager.getDefault()).getText());
        assertNull(lastSent(SmsManager.getSmsManagerForSubscriptionId(1)));
    }

    @Test
    public void aCarrierFilterOfAnotherSimStopsTheSend() {
        MySmsManager manager = new MySmsManager(app);
        manager.setCarrierNameFilter("Beta Telecom");
        manager.generateSMS(0, "+447700900123", "Hi", callBack);
        // Slot 0 reports Alpha Mobile, so a Beta Telecom filter produces the mismatch callback
        // with the actual carrier name and sends nothing.
        assertEquals(Arrays.asList("carrier 0 Alpha Mobile"), calls);
        assertNull(lastSent(SmsManager.getSmsManagerForSubscriptionId(1)));

        // Differs from Alpha Mobile only in case, and the send goes through, so the match ignores
        // case.
        manager.setCarrierNameFilter("alpha MOBILE");
        manager.generateSMS(0, "+447700900123", "Hi", callBack);
        assertEquals("Hi", lastSent(SmsManager.getSmsManagerForSubscriptionId(1)).getText());
    }

    @Test
    public void eachMessageReportsItsOwnSentAndDeliveredResult() throws Exception {
        MySmsManager manager = new MySmsManager(app);
        SmsManager sim1 = SmsManager.getSmsManagerForSubscriptionId(1);
        manager.generateSMS(0, "+447700900123", "One", callBack);
        // Captured right after each send, because lastSent only returns the latest message.
        ShadowSmsManager.TextSmsParams first = lastSent(sim1);
        manager.generateSMS(0, "+447700900123", "Two", callBack);
        ShadowSmsManager.TextSmsParams second = lastSent(sim1);

        // Fired out of order, yet only three entries come back. The delivery report after the
        // failed second message adds nothing, and the first message still reports its own sent and
        // delivered results.
        fire(second.getSentIntent(), SmsManager.RESULT_ERROR_RADIO_OFF);
        fire(second.getDeliveryIntent(), Activity.RESULT_OK);
        fire(first.getSentIntent(), Activity.RESULT_OK);
        fire(first.getDeliveryIntent(), Activity.RESULT_OK);
        assertEquals(Arrays.asList("failed 0 radio off", "sent 0", "delivered 0"), calls);

        // Each error code yields its own reason text. These three entries follow the first three,
        // hence subList(3, 6).
        for (int code : new int[]{SmsManager.RESULT_ERROR_NO_SERVICE, SmsManager.RESULT_ERROR_NULL_PDU,
                SmsManager.RESULT_ERROR_GENERIC_FAILURE}) {
            manager.generateSMS(0, "+447700900123", "Again", callBack);
            fire(lastSent(sim1).getSentIntent(), code);
        }
        assertEquals(Arrays.asList("failed 0 no service", "failed 0 null PDU", "failed 0 generic failure"),
                calls.subList(3, 6));
    }
}
