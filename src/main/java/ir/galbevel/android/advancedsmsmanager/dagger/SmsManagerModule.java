/*
 * Supplies the presenter and view that Dagger injects for sending an SMS. The presenter is built
 * on the stored context, and Dagger passes that presenter into the view's provider. No scope is
 * declared, so each injection builds a new presenter and a new view around it.
 */
package ir.galbevel.android.advancedsmsmanager.dagger;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import ir.galbevel.android.advancedsmsmanager.presenter.SendSmsPresenter;
import ir.galbevel.android.advancedsmsmanager.presenter.SendSmsPresenterImpl;
import ir.galbevel.android.advancedsmsmanager.view.SendSmsView;
import ir.galbevel.android.advancedsmsmanager.view.SendSmsViewImpl;

/**
 * Built for one message: the address it goes to and the context that sends it.
 */
@Module
public class SmsManagerModule {
    private String address;
    private Context context;

    public SmsManagerModule(String address, Context context) {
        this.address = address;
        this.context = context;
    }

    @Provides
    SendSmsPresenter provideSendSmsPresenter() {
        return new SendSmsPresenterImpl(context);
    }

    @Provides
    SendSmsView provideSendSmsView(SendSmsPresenter presenter) {
        return new SendSmsViewImpl(presenter);
    }
}
