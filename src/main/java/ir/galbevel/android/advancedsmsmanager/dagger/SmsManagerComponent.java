package ir.galbevel.android.advancedsmsmanager.dagger;

import dagger.Component;
import ir.galbevel.android.advancedsmsmanager.SmsHandler;

/**
 * Dagger generates DaggerSmsManagerComponent from this at build time.
 */
@Component(modules = SmsManagerModule.class)
public interface SmsManagerComponent {
    void inject(SmsHandler smsHandler);
}
