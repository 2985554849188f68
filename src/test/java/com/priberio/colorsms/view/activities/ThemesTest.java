/*
 * Tests the theme list, the download of each theme's images from a HostServer into
 * "color_sms/themes" on external storage, and PickThemesActivity applying a theme to the Chat and
 * ChatList settings. A theme counts as downloaded only when its plain, "ic_" and "p2_" PNG files
 * all exist and are non-empty, and the downloaded helper checks exactly that. setUp starts a fresh
 * host for each test and tearDown stops it. The row, await and goOffline helpers come from
 * ChatBackgroundTest; await polls because downloads finish off the main thread.
 */
package com.priberio.colorsms.view.activities;

import static com.priberio.colorsms.view.activities.ChatBackgroundTest.await;
import static com.priberio.colorsms.view.activities.ChatBackgroundTest.goOffline;
import static com.priberio.colorsms.view.activities.ChatBackgroundTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.model.Chat;
import com.priberio.colorsms.model.ChatList;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Themes from theme.json, downloaded from the theme host and applied.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "color_sms/themes");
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

    private static View tile(Activity themes, int position) throws InterruptedException {
        return row(themes.findViewById(R.id.rc_themes), position);
    }

    /**
     * This returns the resource id the ImageView's drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int icon(View tile, int id) {
        return shadowOf(((ImageView) tile.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    private boolean downloaded(String name) {
        // File.length() is 0 for a missing file, so a missing file and an empty file both count as
        // not downloaded.
        return new File(folder, name + ".png").length() > 0 && new File(folder, "ic_" + name + ".png").length() > 0
                && new File(folder, "p2_" + name + ".png").length() > 0;
    }

    @Test
    public void aTileDownloadsItsThemeWhichPickThemesApplies() throws Exception {
        Activity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        View tile = tile(themes, 2);
        assertEquals("3d love", text(tile, R.id.name));
        assertEquals(R.drawable.download, icon(tile, R.id.btnDownload));

        // Tapping download shows the progress circle at once. The percentage reaches "100%" before
        // the files and the finished icon appear, hence the two awaits.
        tile.findViewById(R.id.btnDownload).performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.progress_circular).getVisibility());
        await(() -> text(tile, R.id.tvPercent).equals("100%"));
        await(() -> downloaded("3d love") && icon(tile, R.id.btnDownload) == R.drawable.down_sc);

        // A newly built list reads the download state from disk, not from the earlier screen.
        themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        View again = tile(themes, 2);
        assertEquals(R.drawable.down_sc, icon(again, R.id.btnDownload));
        again.findViewById(R.id.img_preview).performClick();
        Intent pick = shadowOf(themes).getNextStartedActivity();
        assertEquals(PickThemesActivity.class.getName(), pick.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(PickThemesActivity.class, pick).setup().get();
        View apply = preview.findViewById(R.id.btnApply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        // For a theme already on disk, apply is shown and the download bar is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.bpb_main).getVisibility());

        apply.performClick();
        String image = "file://" + new File(folder, "3d love.png").getAbsolutePath();
        String icon = "file://" + new File(folder, "ic_3d love.png").getAbsolutePath();
        Chat chat = (Chat) MySharedPreferences.getTheme(app, new Chat());
        assertEquals(image, chat.getBackground());
        assertEquals(icon, chat.getIcon());
        assertEquals("#8E24AA", chat.getColorTheme());
        assertEquals("#8E24AA", chat.getBubble().getColorStyleSender());
        assertEquals(image, MySharedPreferences.getTheme(app, new ChatList()).getBackground());
        assertTrue(preview.isFinishing());
        // Feeding the preview's RESULT_OK back makes the theme list close too.
        shadowOf(themes).receiveResult(pick, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertTrue(themes.isFinishing());
    }

    @Test
    public void pickThemesDownloadsARemoteThemeBeforeItCanBeApplied() throws Exception {
        Activity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Tile 4 is not on disk, so its preview hides apply until the download bar is tapped and
        // the download completes.
        tile(themes, 4).findViewById(R.id.img_preview).performClick();
        Activity preview = Robolectric.buildActivity(PickThemesActivity.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        View apply = preview.findViewById(R.id.btnApply);
        assertEquals(View.GONE, apply.getVisibility());

        preview.findViewById(R.id.bpb_main).performClick();
        await(() -> apply.getVisibility() == View.VISIBLE && downloaded("pink love"));
        assertEquals(View.GONE, preview.findViewById(R.id.bpb_main).getVisibility());
        apply.performClick();
        Theme chatList = MySharedPreferences.getTheme(app, new ChatList());
        assertEquals("http://data.themes-host.example/themes/pink_love/image.png", chatList.getBackground());
        assertEquals("#D81B60", chatList.getColorTheme());
    }

    @Test
    public void aTileCountsAsDownloadedWithAllThreeFilesAndTheThemeInUseIsMarked() throws Exception {
        folder.mkdirs();
        // Each file holds one byte, so the length check passes. Only "pink love" gets all three
        // files; "droplets love" lacks its p2_ file.
        for (String name : new String[]{"droplets love", "ic_droplets love", "pink love", "ic_pink love", "p2_pink love"}) {
            Files.write(new File(folder, name + ".png").toPath(), new byte[]{1});
        }
        Theme chat = MySharedPreferences.getTheme(app, new Chat());
        // Pointing the chat icon at pink love's ic_ file marks tile 4 as the theme in use: its
        // choose mark shows in place of the download button.
        chat.setIcon("file://" + new File(folder, "ic_pink love.png").getAbsolutePath());
        MySharedPreferences.setTheme(app, chat);
        Activity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();

        View asset = tile(themes, 1);
        // Tile 1 shows as downloaded with its choose mark hidden, while tile 3 still offers a
        // download.
        assertEquals(R.drawable.down_sc, icon(asset, R.id.btnDownload));
        assertEquals(View.GONE, asset.findViewById(R.id.btnChoose).getVisibility());
        assertEquals(R.drawable.download, icon(tile(themes, 3), R.id.btnDownload));
        View inUse = tile(themes, 4);
        assertEquals(View.VISIBLE, inUse.findViewById(R.id.btnChoose).getVisibility());
        assertEquals(View.GONE, inUse.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void withoutANetworkOrAHostTheDownloadButtonStays() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tap only shows the no-internet toast and never shows
        // progress. The original network info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        View tile = tile(themes, 2);
        View progress = tile.findViewById(R.id.progress_circular);
        tile.findViewById(R.id.btnDownload).performClick();
        assertEquals(app.getString(R.string._no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With a network but an unreachable host, progress shows and then gives way to an error
        // toast. The download button is shown again, and no file is left in the themes folder.
        goOffline(host);
        tile.findViewById(R.id.btnDownload).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Error code 2"));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.btnDownload).getVisibility());
        assertTrue(folder.list() == null || folder.list().length == 0);
    }
}
