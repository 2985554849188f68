/*
 * Passes send requests to a MySmsManager. Both the multi-SIM and the single-SIM path end in the
 * same generateSMS call with the SIM position, address, body and callback.
 */
package ir.galbevel.android.advancedsmsmanager.model;

public class SendSmsModelImpl implements SendSmsModel {

    private MySmsManager smsManager;

    public SendSmsModelImpl(MySmsManager smsManager) {
        this.smsManager = smsManager;
    }

    @Override
    public void generateSMSForMultiSimCards(int simPosition, String address, int subscriptionId, int slotIdx, String body, String providerName, MySmsManager.SMSManagerCallBack subscriber) {
        // The carrier filter changes only when a provider name is given; otherwise the manager
        // keeps whatever filter it already holds.
        if (providerName != null)
            smsManager.setCarrierNameFilter(providerName);
        smsManager.generateSMS(simPosition, address, body, subscriber);
    }

    @Override
    public void generateSMSForSingleSimCard(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber) {
        smsManager.generateSMS(simPosition, address, body, subscriber);
    }
}
