/*
 * Contract for sending an SMS from a SIM position, with the result reported through MySmsManager's
 * callback.
 */
package ir.galbevel.android.advancedsmsmanager.presenter;

import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;

public interface SendSmsPresenter {
    void sendSmsFromSubscriptionIdIndex(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber);
}
