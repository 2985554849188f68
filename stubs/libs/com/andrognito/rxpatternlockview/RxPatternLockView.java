// Stand-in for the RxPatternLockView library (not served by any registry): RxJava 2 streams of a
// PatternLockView's events. Each subscription adds its own listener and removes it on dispose.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public final class RxPatternLockView {

    private RxPatternLockView() {
    }

    /**
     * Emits each finished pattern.
     */
    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView patternLockView) {
        return Observable.create(emitter -> listen(patternLockView, emitter, new Forwarder() {
            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                emitter.onNext(new PatternLockCompleteEvent(pattern));
            }
        }));
    }

    /**
     * Emits every start, added dot, finished pattern and clearing.
     */
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView patternLockView) {
        return Observable.create(emitter -> listen(patternLockView, emitter, new Forwarder() {
            @Override
            public void onStarted() {
                emitter.onNext(new PatternLockCompoundEvent(
                        PatternLockCompoundEvent.EVENT_PATTERN_STARTED, new ArrayList<>()));
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
                emitter.onNext(new PatternLockCompoundEvent(
                        PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS, progressPattern));
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                emitter.onNext(new PatternLockCompoundEvent(
                        PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE, pattern));
            }

            @Override
            public void onCleared() {
                emitter.onNext(new PatternLockCompoundEvent(
                        PatternLockCompoundEvent.EVENT_PATTERN_CLEARED, new ArrayList<>()));
            }
        }));
    }

    private static void listen(PatternLockView patternLockView, ObservableEmitter<?> emitter,
                               PatternLockViewListener listener) {
        patternLockView.addPatternLockListener(listener);
        emitter.setCancellable(() -> patternLockView.removePatternLockListener(listener));
    }

    /**
     * A listener that ignores every event; each stream overrides the ones it emits.
     */
    private static class Forwarder implements PatternLockViewListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
        }

        @Override
        public void onCleared() {
        }
    }
}
