package ir.galbevel.android.advancedsmsmanager.model;

public interface SendSmsModel {
    /**
     * For phones with several active SIMs: subscriptionId and slotIdx name the chosen SIM, and
     * providerName is its carrier name.
     */
    void generateSMSForMultiSimCards(int simPosition, String address, int subscriptionId, int slotIdx, String body, String providerName, MySmsManager.SMSManagerCallBack subscriber);

    void generateSMSForSingleSimCard(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber);
}
