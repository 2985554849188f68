/*
 * Implements SendSmsView around a SendSmsPresenter that is supplied through the constructor and
 * kept in a private field for the lifetime of the view object.
 */
package ir.galbevel.android.advancedsmsmanager.view;

import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;
import ir.galbevel.android.advancedsmsmanager.presenter.SendSmsPresenter;

public class SendSmsViewImpl implements SendSmsView {

    private SendSmsPresenter presenter;

    public SendSmsViewImpl(SendSmsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void renderView(int simPosition, String address, String body, MySmsManager.SMSManagerCallBack subscriber) {
    }
}
