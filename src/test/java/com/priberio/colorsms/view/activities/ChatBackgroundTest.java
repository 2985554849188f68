/*
 * Runs ChatBackgroundActivity and PhotoActivity against a HostServer that is started before each
 * test and stopped after it. Work that finishes off the main thread is awaited, and the stored
 * choice is read back through MySharedPreferences. The tests cover a download, reuse of a file
 * already on storage, a photo picked from the phone, and no connection.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.Theme;
import com.priberio.colorsms.standin.HostServer;
import com.priberio.colorsms.standin.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The chat background from the API or from the phone's images.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HostServer host;

    @Before
    public void setUp() throws Exception {
        Phone.install(app);
        host = HostServer.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 50 ms and sleeps 50 ms of real time, so both
        // posted tasks and background threads can progress. After 200 rounds, about 10 seconds,
        // the final assertTrue fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Stops the server but points the proxy at its port, where nothing answers, until stop() again.
     */
    static void goOffline(HostServer host) {
        String port = String.valueOf(host.getPort());
        host.stop();
        // The JDK's HttpURLConnection reads http.proxyHost and http.proxyPort for plain-http
        // requests, so those requests now go to a closed local port and fail to connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling makes the list bind that position, which only happens once the looper runs,
        // hence the wait for its view holder.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String background() {
        return MySharedPreferences.getTheme(app, new Chat()).getBackground();
    }

    @Test
    public void aTapDownloadsTheBackgroundAndTheFirstItemPicksAPhoto() throws Exception {
        ChatBackgroundActivity activity = Robolectric.buildActivity(ChatBackgroundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_bg);
        // Four items once the list has loaded: item 0 opens the photo picker, and offline only
        // that item remains.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        row(list, 1).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "color_sms/background/rose.png");
        await(() -> ("file://" + file.getAbsolutePath()).equals(background()));
        assertTrue(file.length() > 0);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checkbox).getVisibility());

        // Four images are added, but the picker lists only two of them, and its position 1 holds
        // a.jpg.
        Phone.addImage("/sdcard/DCIM/a.jpg");
        Phone.addImage("/sdcard/DCIM/saved_image1.jpg");
        Phone.addImage("/sdcard/DCIM/saved_image2.jpg");
        Phone.addImage("/sdcard/DCIM/b.jpg");
        row(list, 0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, pick).setup().get();
        RecyclerView grid = photos.findViewById(R.id.rc_photo);
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, 1).performClick();
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());

        // Robolectric does not deliver a finished activity's result by itself, so PhotoActivity's
        // result intent is handed back to the waiting activity.
        shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        assertEquals("file:///sdcard/DCIM/a.jpg", background());
    }

    @Test
    public void aStoredBackgroundIsUsedFromStorageAndTheCurrentOneIsMarked() throws Exception {
        File rose = new File(Environment.getExternalStorageDirectory(), "color_sms/background/rose.png");
        rose.getParentFile().mkdirs();
        // A one-byte rose.png already on storage lets a tap on item 1 use it with no download, so
        // the background is checked right after the click without await.
        Files.write(rose.toPath(), new byte[]{1});
        Theme theme = MySharedPreferences.getTheme(app, new Chat());
        // The current background is a remote URL, and item 2 is marked because its URL matches.
        theme.setBackground("http://data.vendor.example/colorphone/sand.png");
        MySharedPreferences.setTheme(app, theme);
        ChatBackgroundActivity activity = Robolectric.buildActivity(ChatBackgroundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_bg);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.checkbox).getVisibility());

        row(list, 1).performClick();
        assertEquals("file://" + rose.getAbsolutePath(), background());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void withoutAConnectionOnlyTheCameraItemIsListed() throws Exception {
        // With the server down and the proxy pointing at its port, loading fails, shows "no
        // connect", and leaves only item 0.
        goOffline(host);
        ChatBackgroundActivity activity = Robolectric.buildActivity(ChatBackgroundActivity.class).setup().get();
        await(() -> "no connect".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = activity.findViewById(R.id.rc_bg);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
