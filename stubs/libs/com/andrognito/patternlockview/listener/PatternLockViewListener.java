// Stand-in for the PatternLockView library (not served by any registry): what a PatternLockView
// tells its listeners while the user draws.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    void onStarted();

    /**
     * progressPattern holds the dots picked so far, in order.
     */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /**
     * Called when the finger is lifted after at least one dot.
     */
    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
