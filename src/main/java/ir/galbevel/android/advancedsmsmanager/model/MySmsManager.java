package ir.galbevel.android.advancedsmsmanager.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends through the SmsManager of the chosen SIM and reports the sent and delivered results to the
 * callback of each message.
 */
public class MySmsManager {
    private static final String ACTION_SENT = ".SMS_SENT_";
    private static final String ACTION_DELIVERED = ".SMS_DELIVERED_";
    /**
     * Gives every message its own actions, so each receiver hears only its own message.
     */
    private static final AtomicInteger messageCount = new AtomicInteger();

    private Context context;
    private String carrierNameFilter;

    public MySmsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later messages are sent only from a SIM whose carrier name equals filter, ignoring case.
     */
    public void setCarrierNameFilter(String filter) {
        this.carrierNameFilter = filter;
    }

    /**
     * Sends body to address from the SIM at simPosition: through that SIM's subscription when
     * several are active, else through the default SmsManager. A body longer than one SMS goes in
     * parts.
     */
    public void generateSMS(final int simPosition, String address, String body, final SMSManagerCallBack callBack) {
        List<SubscriptionInfo> subscriptions = getActiveSubscriptions(context);
        SubscriptionInfo subscription = findSubscription(subscriptions, simPosition);
        if (carrierNameFilter != null) {
            String carrierName = getCarrierName(subscription);
            if (!carrierNameFilter.equalsIgnoreCase(carrierName)) {
                callBack.onCarrierNameNotMatch(simPosition, carrierName);
                return;
            }
        }
        SmsManager smsManager = subscriptions.size() > 1
                ? SmsManager.getSmsManagerForSubscriptionId(subscription.getSubscriptionId())
                : SmsManager.getDefault();

        int id = messageCount.incrementAndGet();
        // Divides only a body that needs several SMS, e.g. more than 160 GSM characters.
        final ArrayList<String> parts = SmsMessage.calculateLength(body, false)[0] > 1
                ? smsManager.divideMessage(body)
                : new ArrayList<>(Collections.singletonList(body));

        final BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                context.unregisterReceiver(this);
                if (getResultCode() == Activity.RESULT_OK) {
                    callBack.afterDelivered(simPosition);
                } else {
                    callBack.afterUnSuccessfulSMS(simPosition, getFailureReason(getResultCode()));
                }
            }
        };
        // One sent result comes for each part: the first failure, or the last part's success, is
        // reported.
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {
            private int pendingParts = parts.size();

            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (getResultCode() != Activity.RESULT_OK) {
                    context.unregisterReceiver(this);
                    context.unregisterReceiver(deliveredReceiver);
                    callBack.afterUnSuccessfulSMS(simPosition, getFailureReason(getResultCode()));
                } else if (--pendingParts == 0) {
                    context.unregisterReceiver(this);
                    callBack.afterSuccessfulSMS(simPosition);
                }
            }
        };
        PendingIntent sentIntent = registerForResult(sentReceiver, ACTION_SENT, id);
        PendingIntent deliveredIntent = registerForResult(deliveredReceiver, ACTION_DELIVERED, id);

        if (parts.size() > 1) {
            ArrayList<PendingIntent> sentIntents = new ArrayList<>();
            ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(sentIntent);
                // Only the last part asks for a delivery report.
                deliveredIntents.add(i == parts.size() - 1 ? deliveredIntent : null);
            }
            smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, deliveredIntents);
        } else {
            smsManager.sendTextMessage(address, null, body, sentIntent, deliveredIntent);
        }
    }

    private PendingIntent registerForResult(BroadcastReceiver receiver, String action, int id) {
        String fullAction = context.getPackageName() + action + id;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(fullAction), ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(fullAction).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static String getFailureReason(int resultCode) {
        switch (resultCode) {
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                return "no service";
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                return "radio off";
            case SmsManager.RESULT_ERROR_NULL_PDU:
                return "null PDU";
            default:
                return "generic failure";
        }
    }

    /**
     * The active subscriptions, empty when there is no SIM or before API 22, which has none.
     */
    public static List<SubscriptionInfo> getActiveSubscriptions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return Collections.emptyList();
        }
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        return subscriptions == null ? Collections.<SubscriptionInfo>emptyList() : subscriptions;
    }

    /**
     * The subscription in slot simPosition, else the one at that position of the list, else null.
     */
    public static SubscriptionInfo findSubscription(List<SubscriptionInfo> subscriptions, int simPosition) {
        for (SubscriptionInfo subscription : subscriptions) {
            if (subscription.getSimSlotIndex() == simPosition) {
                return subscription;
            }
        }
        return simPosition < subscriptions.size() ? subscriptions.get(simPosition) : null;
    }

    /**
     * Null when there is no subscription or it has no carrier name.
     */
    public static String getCarrierName(SubscriptionInfo subscription) {
        if (subscription == null || subscription.getCarrierName() == null) {
            return null;
        }
        return subscription.getCarrierName().toString();
    }

    public interface SMSManagerCallBack {
        void afterSuccessfulSMS(int simPosition);

        void afterDelivered(int simPosition);

        void afterUnSuccessfulSMS(int simPosition, String reason);

        void onCarrierNameNotMatch(int simPosition, String carrierName);
    }
}
