/*
 * Saves a new unlock pattern once the user draws the same pattern twice in a row. onCreate shows
 * the password layout and calls initPassword, which sets up a PatternLockView with three dots per
 * side and registers mPatternLockViewListener. That listener's onComplete does the work: it stores
 * each drawing in pass at patternIndex and compares the two. On a match, the pattern string and an
 * enabled flag go to MySharedPreferences and the activity finishes with RESULT_OK; on a mismatch,
 * the grid shows the wrong state, vibrates, and clears after one second. The two Rx subscriptions
 * only write log lines.
 */
package com.priberio.colorsms.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.priberio.colorsms.R;
import com.priberio.colorsms.database.MySharedPreferences;
import com.priberio.colorsms.manager.ApplicationManager;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PasswordActivity extends AppCompatActivity {

    private LinearLayout toolBar;
    private TextView notify;
    private LinearLayout ll_password;

    private PatternLockView mPatternLockView;
    /**
     * Slot 0 holds the first drawing and slot 1 the confirmation, each as the string from
     * PatternLockUtils.patternToString, so equal strings mean equal dot sequences.
     */
    String[] pass = new String[2];
    /**
     * Counts the drawings in the current attempt: 0 before the first drawing and 1 after it. It
     * goes back to 0 as soon as the second drawing is handled, so after a mismatch both drawings
     * must be made again.
     */
    private int patternIndex;

    /**
     * Only onComplete changes state; the other callbacks only log.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The pattern is drawn twice; the second drawing must match the first.
            pass[patternIndex] = PatternLockUtils.patternToString(mPatternLockView, pattern);
            patternIndex++;
            // Clears the dots after the first drawing so the second starts from an empty grid. A
            // second drawing that differs stays to be shown as wrong, and is cleared below.
            if (patternIndex != 2 || pass[0].equals(pass[1])) mPatternLockView.clearPattern();
            // Trace: the first drawing moves the index from 0 to 1 and takes the else branch
            // (short vibrate, confirm prompt). The second drawing moves it to 2 and takes this
            // branch, where the strings are compared.
            if (patternIndex == 2) {
                // Reset before the comparison so that the next drawing, after success or failure,
                // is written to pass[0] again.
                patternIndex = 0;
                if (pass[0].equals(pass[1])) {
                    notify.setText("Confirm success!");
                    // The flag and the pattern string are saved together, so a stored pattern is
                    // always paired with the enabled flag here.
                    MySharedPreferences.setOpenPassword(PasswordActivity.this, true);
                    MySharedPreferences.setPassword(PasswordActivity.this, pass[0]);
                    // The launching intent is returned unchanged as the result data; callers only
                    // get RESULT_OK.
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    Toast.makeText(PasswordActivity.this, getString(R.string._change_sc), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // WRONG mode leaves the mismatched path on screen in the error state until the
                    // delayed clear below.
                    mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    playVibrate(300);
                    // A Handler made with no arguments posts to the calling thread's looper.
                    // onComplete comes from the view's touch handling on the main thread, so the
                    // delayed clear runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPatternLockView.clearPattern();
                            notify.setText("draw again!");
                        }
                    }, 1000);
                    // This text is set at once. The runnable replaces it with the retry prompt
                    // 1000 ms later, when it also clears the dots.
                    notify.setText("Confirm failed!");
                }
            } else {
                playVibrate(100);
                notify.setText("confirm your password");
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    /**
     * duration is in milliseconds. From API 26 a one-shot effect with the default amplitude is
     * used. Older releases use the plain duration call.
     */
    private void playVibrate(int duration) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(duration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ApplicationManager.setFullScreen(this);
        ll_password = findViewById(R.id.ll_password);
        ll_password.setVisibility(View.VISIBLE);
        initPassword();
    }

    private void initPassword() {
        notify = findViewById(R.id.notify);
        ImageView btnMore = ll_password.findViewById(R.id.btnMore);
        btnMore.setVisibility(View.GONE);

        mPatternLockView = findViewById(R.id.patter_lock_view);
        mPatternLockView.setDotCount(3);
        // The dimension is converted to pixels and then cast to int, which drops any fraction of a
        // pixel.
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_SQUARE);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(100);
        mPatternLockView.setPathEndAnimationDuration(300);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        // Stealth mode is off, so the path stays visible while drawing; the WRONG state after a
        // mismatch depends on this to show anything.
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


        // These observables only log, and the pattern logic above does not depend on them.
        RxPatternLockView
                .patternComplete(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent patternLockCompleteEvent) throws Exception {
                        Log.d(getClass().getName(), "Complete");
                    }
                });
        RxPatternLockView
                .patternChanges(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_STARTED) {
                            Log.d(getClass().getName(), "Pattern drawing started");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS) {
                            Log.d(getClass().getName(), "Pattern progress");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE) {
                            Log.d(getClass().getName(), "Pattern complete");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_CLEARED) {
                            Log.d(getClass().getName(), "Pattern has been cleared");

                        }
                    }
                });
    }
}
