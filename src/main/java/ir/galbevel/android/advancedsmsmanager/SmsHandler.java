/*
 * Sends one SMS from a chosen SIM slot. The nested Builder gathers the context, address, optional
 * body and SIM position, and the constructor stores them, creates a presenter and then runs Dagger
 * injection into the two @Inject fields. sendSms forwards the stored values and the caller's
 * callback to the presenter.
 */
package ir.galbevel.android.advancedsmsmanager;

import android.content.Context;

import ir.galbevel.android.advancedsmsmanager.dagger.DaggerSmsManagerComponent;
import ir.galbevel.android.advancedsmsmanager.dagger.SmsManagerModule;
import ir.galbevel.android.advancedsmsmanager.model.MySmsManager;
import ir.galbevel.android.advancedsmsmanager.presenter.SendSmsPresenter;
import ir.galbevel.android.advancedsmsmanager.presenter.SendSmsPresenterImpl;
import ir.galbevel.android.advancedsmsmanager.view.SendSmsView;

import javax.inject.Inject;

public class SmsHandler {

    @Inject
    SendSmsView view;

    @Inject
    SendSmsPresenter presenter;
    private Context context;
    private int simPosition;
    private String address;
    private String body;

    public SmsHandler(Context context, int simPosition, String address, String body) {
        this.context = context;
        this.simPosition = simPosition;
        this.address = address;
        this.body = body;
        this.presenter = new SendSmsPresenterImpl(context);
        // Injection must come after the assignments above, because wireUp builds the module from
        // the address and context fields, which would still be null before them.
        wireUp();
    }

    public static SmsHandler.Builder builder(Context context, String address) {
        return new SmsHandler.Builder(context, address);
    }

    /**
     * Nothing is returned here; the outcome reaches the caller only through the subscriber
     * callback.
     */
    public void sendSms(MySmsManager.SMSManagerCallBack subscriber) {
        presenter.sendSmsFromSubscriptionIdIndex(
                simPosition, address, body, subscriber);
    }

    private void wireUp() {
        SmsManagerModule smsManagerModule = new SmsManagerModule(address, context);
        DaggerSmsManagerComponent.builder().smsManagerModule(smsManagerModule).build()
                .inject(this);
    }

    /**
     * Unless withSim or withBody is called, simPosition stays 0 and body stays null when build
     * runs. Each with-method returns this same builder, so calls can be chained, for example
     * builder(ctx, addr).withSim(1).withBody(text).build().
     */
    public static class Builder {
        private Context context;
        private int simPosition;
        private String address;
        private String body;

        public Builder(Context context, String address) {
            this.context = context;
            this.address = address;
        }

        public SmsHandler.Builder withBody(String body) {
            this.body = body;
            return this;
        }

        public SmsHandler.Builder withSim(int simPosition) {
            this.simPosition = simPosition;
            return this;
        }

        public SmsHandler build() {
            return new SmsHandler(context, simPosition, address, body);
        }
    }

}
