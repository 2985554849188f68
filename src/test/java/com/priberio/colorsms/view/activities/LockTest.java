/*
 * Checks the pattern lock shown in front of the conversation list, and the secret-question path
 * for a forgotten pattern. Every test starts from lockOn, which stores the password and turns the
 * lock on, so MainActivity opens locked. draw turns dot indices into touch events on the
 * PatternLockView. The question tests click btnMore, build SecretQuestionActivity from the started
 * intent, and check which answers lead on to PasswordActivity.
 */
package com.priberio.colorsms.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.standin.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The pattern lock in front of the list, and the secret question for a forgotten pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Phone is installed first, then the password "0124" is stored and the
     * flag that locks the list on opening is set.
     */
    @Before
    public void lockOn() {
        Phone.install(app);
        MySharedPreferences.setPassword(app, "0124");
        MySharedPreferences.setOpenPassword(app, true);
    }

    /**
     * Drags a finger over the dots (row * 3 + column) of the 3x3 grid and lifts it.
     */
    private static void draw(PatternLockView view, int... dots) {
        // All events share one down time, t. The loop runs dots.length + 1 times: i = 0 is
        // ACTION_DOWN, the middle steps are ACTION_MOVE, and the extra last step repeats the final
        // dot with ACTION_UP. Each dot is hit at its cell's centre. For example, dot 4 is column 4
        // % 3 = 1 and row 4 / 3 = 1, so x = y = 1.5 * cell.
        long t = SystemClock.uptimeMillis();
        float cell = view.getWidth() / 3f;
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    @Test
    public void onlyTheStoredPatternOpensTheList() {
        Phone.addSms("07700900123", "hello", Telephony.Sms.MESSAGE_TYPE_INBOX, true, 1000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.ll_main);
        TextView notify = activity.findViewById(R.id.notify);
        PatternLockView lock = activity.findViewById(R.id.patter_lock_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMore).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // draw splits the view width into cells, so a zero width would put every dot at the
        // origin.
        assertTrue(lock.getWidth() > 0);

        // The pattern 0, 1, 2 does not match the stored "0124", so the list stays hidden.
        draw(lock, 0, 1, 2);
        assertEquals(activity.getString(R.string.main_wrong_pattern), notify.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        // After one second of looper time, the wrong-pattern message goes back to the draw prompt.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.main_draw_pattern), notify.getText().toString());

        // Dots 0, 1, 2, 4 match the digits of the stored "0124". This hides the lock and shows the
        // list.
        draw(lock, 0, 1, 2, 4);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_password).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView rows = activity.findViewById(R.id.rc_list_chat);
        assertEquals(2, rows.getAdapter().getItemCount()); // the ad row and the one thread
    }

    @Test
    public void forgotAsksTheStoredQuestionAndOnlyItsAnswerLeadsToANewPattern() {
        // Question "2" is stored with an answer that ends in a space.
        MySharedPreferences.setSecretQuestion(app, "2", "Ada Lovelace ");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMore).performClick();
        Intent forgot = shadowOf(main).getNextStartedActivity();
        assertEquals(SecretQuestionActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("2", forgot.getStringExtra("question"));

        SecretQuestionActivity question = Robolectric.buildActivity(SecretQuestionActivity.class, forgot).setup().get();
        TextView shown = question.findViewById(R.id.tv_question);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Question "2" is shown as the _hero string, with a text field for the answer.
        assertEquals(question.getString(R.string._hero), shown.getText().toString());
        EditText answer = question.findViewById(R.id.edtAnswer);
        assertEquals(View.VISIBLE, answer.getVisibility());

        // A partial answer is refused with a toast, and the screen neither moves on nor finishes.
        answer.setText("Ada");
        question.findViewById(R.id.btnConfirm).performClick();
        assertEquals("incorrect !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(question).getNextStartedActivity());
        assertFalse(question.isFinishing());

        // The leading spaces typed here and the trailing space stored are both expected to be
        // ignored in the comparison. So this answer opens PasswordActivity and finishes the
        // question screen.
        answer.setText("  Ada Lovelace");
        question.findViewById(R.id.btnConfirm).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
        assertTrue(question.isFinishing());
    }

    @Test
    public void theBirthdayQuestionIsAnsweredWithTheDayPicker() {
        // Question "0" stores today's month and day, formatted as "MM-dd".
        MySharedPreferences.setSecretQuestion(app, "0", new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMore).performClick();
        SecretQuestionActivity question = Robolectric.buildActivity(SecretQuestionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // For this question the day picker is shown. The text answer is hidden but keeps its place
        // in the layout, as INVISIBLE.
        assertEquals(View.VISIBLE, question.findViewById(R.id.pvLayout).getVisibility());
        assertEquals(View.INVISIBLE, question.findViewById(R.id.edtAnswer).getVisibility());
        assertEquals(question.getString(R.string._birthday), ((TextView) question.findViewById(R.id.tv_question)).getText().toString());

        // Confirming without touching the picker is expected to pass, so the picker's starting
        // value must match today's stored answer.
        question.findViewById(R.id.btnConfirm).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }
}
