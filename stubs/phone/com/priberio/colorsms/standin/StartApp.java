// The app's start under Robolectric (README: mvn -q test -Dtest=StartApp
// -Dsurefire.failIfNoSpecifiedTests=false): puts sample conversations and contacts on the stand-in
// phone, launches the manifest's launcher activity, follows it to the conversation list, prints
// the rows that the list shows and saves a screenshot to target/screenshots/main_activity.png.
// Its name does not end in Test, so the default test run leaves it out.
package com.priberio.colorsms.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.install(app);
        HostServer host = HostServer.start();
        try {
            addSamples();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            while (!(activity instanceof MainActivity)) {
                if (activity != null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                System.out.println("Started " + activity.getClass().getSimpleName());
            }
            waitForImages(activity);
            printRows(activity.findViewById(R.id.rc_list_chat));
            screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/main_activity.png"));
        } finally {
            host.stop();
        }
    }

    /**
     * Four threads: a contact stored with the country code, twelve unread messages, a draft after
     * a received message, and a sender name that is not a number.
     */
    private static void addSamples() {
        long hour = 3_600_000L;
        long now = System.currentTimeMillis();
        Phone.addContact("Alice Baker", "+44 7700 900123");
        Phone.addContact("Bob Carter", "07700 900999");
        Phone.addSms("07700900123", "Are we still on for lunch?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, now - 30 * hour);
        Phone.addSms("07700900123", "Yes, 12:30 at the usual place", Telephony.Sms.MESSAGE_TYPE_SENT, true, now - 29 * hour);
        for (int i = 1; i <= 12; i++) {
            Phone.addSms("+447700900456", "Reminder " + i + ": your parcel is waiting", Telephony.Sms.MESSAGE_TYPE_INBOX, false, now - 50 * hour + i * hour);
        }
        Phone.addSms("+447700900789", "Can you send me the address?", Telephony.Sms.MESSAGE_TYPE_INBOX, true, now - 60 * hour);
        Phone.addSms("+447700900789", "It is 10 Downing", Telephony.Sms.MESSAGE_TYPE_DRAFT, true, now - 59 * hour);
        Phone.addSms("MyBank", "Your code is 482913", Telephony.Sms.MESSAGE_TYPE_INBOX, true, now - 80 * hour);
    }

    /**
     * Glide hands the background and the icons to the main looper from its own threads: idle it
     * until they show (at most five seconds).
     */
    private static void waitForImages(Activity activity) throws InterruptedException {
        ImageView background = activity.findViewById(R.id.img_background);
        RecyclerView list = activity.findViewById(R.id.rc_list_chat);
        for (int i = 0; i < 250 && (background.getDrawable() == null
                || ((ImageView) list.getChildAt(1).findViewById(R.id.profile1)).getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printRows(RecyclerView list) {
        System.out.println("Conversation list (" + (list.getAdapter().getItemCount() - 1) + " threads):");
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView badge = row.findViewById(R.id.noneRead);
            System.out.printf("  %-16s | %-40s | %-5s | %s%n", text(row, R.id.address), text(row, R.id.msg),
                    badge.getVisibility() == View.VISIBLE ? badge.getText() : "", text(row, R.id.time));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static void screenshot(View root, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
