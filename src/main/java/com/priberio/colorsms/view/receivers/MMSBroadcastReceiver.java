/*
 * Broadcast receiver with an empty constructor whose onReceive always throws
 * UnsupportedOperationException, so every broadcast delivered to it ends in that exception.
 */
package com.priberio.colorsms.view.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MMSBroadcastReceiver extends BroadcastReceiver {
    public MMSBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
