/*
 * Robolectric tests that drive the settings screen and the sound, pattern-lock and secret-question
 * screens it launches, checking what each tap writes through MySharedPreferences and what each
 * screen then shows. The helpers reach a screen the way a user does: settings() goes through the
 * main screen, and click or open press a button and read the intent it recorded. returnTo hands a
 * finished screen's result back to its caller, and draw fakes finger gestures on the pattern grid.
 * A MediaPlayer create listener set in setUp records every player, so the sound tests can inspect
 * playback state.
 */
package com.priberio.colorsms.view.activities;

import static com.priberio.colorsms.view.activities.ThemeColorTest.open;
import static com.priberio.colorsms.view.activities.ThemeColorTest.row;
import static com.priberio.colorsms.view.activities.ThemeColorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The settings screen and the sound, pattern and secret question screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance for each test, so players starts empty and player is null
     * until the first MediaPlayer is created in that test.
     */
    private ShadowMediaPlayer player; // the MediaPlayer made last
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.install(app);
        // The listener fires on each MediaPlayer construction. The assignment inside add keeps
        // player pointing at the newest one while players keeps them all in creation order.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(player = shadow));
    }

    /**
     * The shared open helper asserts that the settings button started SettingActivity, then builds
     * that activity from the recorded intent.
     */
    private static SettingActivity settings() {
        return open(ThemeColorTest.main(), R.id.btnSetting, SettingActivity.class);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so a later call returns null unless
     * something new was started. The stored-pattern test relies on this null to prove that no
     * screen opened.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Robolectric matches the caller's earlier start request by the done activity's starting
     * intent, then delivers done's result code and data to the caller. This only works for a
     * screen the caller started for a result.
     */
    private static void returnTo(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static boolean checked(Activity activity, int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    /**
     * This returns the duration recorded by the shadow Vibrator, or 0 when nothing has vibrated.
     */
    private long vibrated() {
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    /** Drags a finger over the dots (row * 3 + column) of the pattern grid and lifts it. */
    private static void draw(Activity activity, int... dots) {
        // The grid is split into three equal cells per side, and dot d is touched at the centre of
        // column d % 3, row d / 3. For example, dot 7 lands at (1.5 * cell, 2.5 * cell). A zero
        // width would put every touch at the origin.
        View view = activity.findViewById(R.id.patter_lock_view);
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs dots.length + 1 times: DOWN on the first dot, MOVE over the rest, then UP
        // repeated on the last dot through the clamped index. A single dot gives DOWN then UP, and
        // an empty array would index -1.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    @Test
    public void eachSettingDoesItsPart() {
        // Notifications start on, so the first tap turns them off and hides the sound and vibrate
        // rows. The second tap turns them back on.
        SettingActivity activity = settings();
        activity.findViewById(R.id.btnNotify).performClick();
        assertFalse(MySharedPreferences.isNotification(app));
        assertFalse(checked(activity, R.id.swNotify));
        assertEquals(View.GONE, activity.findViewById(R.id.btnSound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnVibrate).getVisibility());
        activity.findViewById(R.id.btnNotify).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVibrate).getVisibility());

        // Picking row 3 closes the dialog, stores 3 with the label "Long", and plays a 1500 ms
        // preview vibration.
        activity.findViewById(R.id.btnVibrate).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rc_font), 3).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, MySharedPreferences.getVibrate(app));
        assertEquals("Long", text(activity, R.id.tv_suggest_vibrate));
        assertEquals(1500, vibrated());

        // Rating opens the store details page for this package. Feedback is wrapped in a chooser
        // whose inner intent carries a mailto URI.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), click(activity, R.id.btnRating).getData());
        Intent feedback = click(activity, R.id.btnFeedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        assertEquals("mailto", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());

        // Both buttons open the same activity, which fills its title and text according to the
        // button that launched it.
        Activity about = open(activity, R.id.btnAbout, AboutAndPolicyActivity.class);
        assertEquals("About", text(about, R.id.title));
        assertTrue(text(about, R.id.tv_about).startsWith("Color SMS"));
        Activity policy = open(activity, R.id.btnPolicy, AboutAndPolicyActivity.class);
        assertEquals("Privacy policy", text(policy, R.id.title));
        assertTrue(text(policy, R.id.tv_about).startsWith("Privacy policy\n\nYour messages"));
    }

    @Test
    public void withNoStoreRateOpensTheWebPage() {
        SettingActivity activity = settings();
        // With activity checking on, starting an intent that no activity resolves fails. Only the
        // https page is registered here, so the store-scheme intent cannot be launched.
        shadowOf(app).checkActivities(true);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), new ResolveInfo());

        assertEquals(page, click(activity, R.id.btnRating).getData());
        // A second recorded intent would mean the store intent had also been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theVibrationDialogMarksTheStoredChoiceAndOffPlaysNothing() {
        SettingActivity activity = settings();
        // The stored default is 1, shown as "Normal". The dialog has six rows, and only row 1 is
        // ticked.
        assertEquals("Normal", text(activity, R.id.tv_suggest_vibrate));
        activity.findViewById(R.id.btnVibrate).performClick();
        View rows = ShadowDialog.getLatestDialog().findViewById(R.id.rc_font);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 1, ((Checkable) row(rows, i).findViewById(R.id.rd_check)).isChecked());
        }
        // Row 0 stores 0 and vibrates nothing, so vibrated() stays 0.
        row(rows, 0).performClick();
        assertEquals(0, MySharedPreferences.getVibrate(app));
        assertEquals(0, vibrated());

        // A new settings screen reads the stored values, so turning notifications off here shows
        // up as the hidden vibrate row and unticked switch on it.
        activity.findViewById(R.id.btnNotify).performClick();
        SettingActivity again = settings();
        assertEquals("Off", text(again, R.id.tv_suggest_vibrate));
        assertEquals(View.GONE, again.findViewById(R.id.btnVibrate).getVisibility());
        assertFalse(checked(again, R.id.swNotify));
    }

    @Test
    public void aTappedSoundPlaysAndOkMakesItTheSettingsSound() {
        SettingActivity settings = settings();
        SoundsActivity activity = open(settings, R.id.btnSound, SoundsActivity.class);
        // the players that read the durations are released; the last Ringtone listed keeps its own
        assertEquals(1, players.stream().filter(made -> made.getState() == State.PREPARED).count());
        View row = row(activity.findViewById(R.id.rc_sounds), 1);
        String title = text(row, R.id.title);
        assertEquals("Bell", title);
        assertEquals("00:01", text(row, R.id.time));
        // Tapping a row starts the most recently created player and shows the playback card.
        row.performClick();
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardView).getVisibility());

        // OK stores the tapped title together with the URI the playing player was loaded from,
        // then finishes. The returned result refreshes the sound label.
        activity.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(title, MySharedPreferences.getSounds(app).getTitle());
        assertEquals(player.getSourceUri().toString(), MySharedPreferences.getSounds(app).getUri());
        returnTo(settings, activity);
        assertEquals(title, text(settings, R.id.tv_suggest_sound));
    }

    @Test
    public void theLockSwitchStoresAPatternDrawnTwiceAlike() {
        SettingActivity settings = settings();
        PasswordActivity activity = open(settings, R.id.btnPassword, PasswordActivity.class);
        // A pattern must be drawn twice. The first drawing only prompts for confirmation and
        // stores nothing.
        draw(activity, 0, 3, 6, 7);
        assertEquals("confirm your password", text(activity, R.id.notify));
        assertEquals("", MySharedPreferences.getPassword(app));
        draw(activity, 0, 3, 6, 7);
        // The pattern is stored as the dot indices in drawing order, so 0, 3, 6, 7 becomes "0367".
        // The same step turns the lock on.
        assertEquals("0367", MySharedPreferences.getPassword(app));
        assertTrue(MySharedPreferences.isOpenPassword(app));
        assertEquals("Pattern saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The result makes settings tick the lock switch and show the protect-question button.
        returnTo(settings, activity);
        assertTrue(checked(settings, R.id.swPassword));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnProtect).getVisibility());
    }

    @Test
    public void twoDifferentDrawingsFailAndKeepTheOldPattern() {
        // The pattern is stored but the lock stays off, so the test can check that a failed
        // confirmation leaves both untouched.
        MySharedPreferences.setPassword(app, "012");
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        draw(activity, 0, 1, 2);
        draw(activity, 0, 1, 2, 5);
        assertEquals("Confirm failed!", text(activity, R.id.notify));
        // A mismatched confirmation vibrates for 300 ms and keeps the screen open.
        assertEquals(300, vibrated());
        assertEquals("012", MySharedPreferences.getPassword(app));
        assertFalse(MySharedPreferences.isOpenPassword(app));
        assertFalse(activity.isFinishing());
        // The "draw again!" prompt appears only after a one-second delay on the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("draw again!", text(activity, R.id.notify));

        // After a failure, drawing restarts from the first step, so a fresh matching pair is
        // stored.
        draw(activity, 4, 5);
        draw(activity, 4, 5);
        assertEquals("45", MySharedPreferences.getPassword(app));
    }

    @Test
    public void withAStoredPatternTheSwitchSkipsDrawingAndProtectDrawsANewOne() {
        MySharedPreferences.setPassword(app, "0124");
        SettingActivity settings = settings();
        // With a pattern already stored, the switch only toggles the lock and starts no screen.
        // Turning it off keeps the pattern.
        assertNull(click(settings, R.id.btnPassword));
        assertTrue(MySharedPreferences.isOpenPassword(app));
        settings.findViewById(R.id.btnPassword).performClick();
        assertFalse(MySharedPreferences.isOpenPassword(app));
        assertEquals("0124", MySharedPreferences.getPassword(app));
        settings.findViewById(R.id.btnPassword).performClick();
        assertTrue(checked(settings, R.id.swPassword));

        // The protect button replaces the stored pattern by the same draw-twice flow.
        PasswordActivity activity = open(settings, R.id.btnProtect, PasswordActivity.class);
        draw(activity, 2, 4, 6);
        draw(activity, 2, 4, 6);
        assertEquals("246", MySharedPreferences.getPassword(app));
    }

    @Test
    public void theBirthdayQuestionStoresThePickedDay() {
        MySharedPreferences.setPassword(app, "0124");
        MySharedPreferences.setOpenPassword(app, true);
        // The secret question needs the lock on, so both the pattern and the open flag are set
        // first.
        SecretQuestionActivity activity = open(settings(), R.id.btnProtectQuestion, SecretQuestionActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pvLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edtAnswer).getVisibility());
        // text typed for another question first, then hidden by going back to the birthday
        Spinner question = activity.findViewById(R.id.spinner);
        question.setSelection(1);
        // Spinner selection reaches the activity's listener through the main looper, so it is
        // idled after each change.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edtAnswer)).setText("Mr Smith");
        question.setSelection(0);
        ShadowLooper.idleMainLooper();

        ViewGroup day = activity.findViewById(R.id.pickDays);
        for (int i = 0; i < 2; i++) {
            NumberPicker picker = (NumberPicker) day.getChildAt(i);
            int old = picker.getValue();
            // NumberPicker.setValue does not call the change listener, so the test calls it by
            // hand. With picker 0 at 2 and picker 1 at 5 the answer comes out as "03-05": the
            // first value is stored one higher, and both are zero-padded to two digits.
            picker.setValue(i == 0 ? 2 : 5);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        }
        activity.findViewById(R.id.btnConfirm).performClick();
        // The question is stored as its spinner index, and the text typed earlier for question 1
        // is not kept.
        assertEquals("0", MySharedPreferences.getSecretQuestion(app));
        assertEquals("03-05", MySharedPreferences.getSecretAnswer(app));
        assertEquals("you set up password success", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOtherQuestionsStoreTheTypedText() {
        // Question 2 hides the pickers and shows the text field, whose text is stored verbatim as
        // the answer.
        SecretQuestionActivity activity = Robolectric.buildActivity(SecretQuestionActivity.class).setup().get();
        EditText answer = activity.findViewById(R.id.edtAnswer);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pvLayout).getVisibility());
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.setText("Ada Lovelace");
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals("2", MySharedPreferences.getSecretQuestion(app));
        assertEquals("Ada Lovelace", MySharedPreferences.getSecretAnswer(app));
    }
}
