/*
 * Contract for a view that receives the SIM position, address, body and send callback.
 */
package ir.galbevel.android.advancedsmsmanager.view;

import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;

public interface SendSmsView {
    void renderView(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber);
}
