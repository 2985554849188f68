/*
 * Picks the model's multi-SIM or single-SIM send from the number of active subscriptions. For the
 * multi-SIM path it first looks up the chosen SIM's subscription id, slot and carrier name through
 * MySmsManager's static helpers.
 */
package ir.galbevel.android.advancedsmsmanager.presenter;

import android.content.Context;
import android.telephony.SubscriptionInfo;

import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;
import ir.galbevel.android.advancedsmsmanager.model.SendSmsModel;
import ir.galbevel.android.advancedsmsmanager.model.SendSmsModelImpl;

import java.util.List;

public class SendSmsPresenterImpl implements SendSmsPresenter {

    private Context context;
    private SendSmsModel model;

    public SendSmsPresenterImpl(Context context) {
        this.context = context;
        // The model gets its own MySmsManager on the same context, and that manager keeps only the
        // application context.
        this.model = new SendSmsModelImpl(new MySmsManager(context));
    }

    /**
     * With several active SIMs the chosen one's subscription sends, and its carrier name must
     * match; otherwise the single SIM sends.
     */
    @Override
    public void sendSmsFromSubscriptionIdIndex(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber) {
        List<SubscriptionInfo> subscriptions = MySmsManager.getActiveSubscriptions(context);
        if (subscriptions.size() > 1) {
            // Looked up by slot first, then by list position: with SIMs in slots 1 and 0 listed in
            // that order, simPosition 0 still picks the one in slot 0.
            SubscriptionInfo subscription = MySmsManager.findSubscription(subscriptions, simPosition);
            model.generateSMSForMultiSimCards(simPosition, address, subscription.getSubscriptionId(),
                    subscription.getSimSlotIndex(), body, MySmsManager.getCarrierName(subscription), subscriber);
        } else {
            model.generateSMSForSingleSimCard(simPosition, address, body, subscriber);
        }
    }
}
