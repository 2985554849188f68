/*
 * Service with an empty constructor whose onBind always throws UnsupportedOperationException, so
 * any attempt to bind to it fails.
 */
package com.priberio.colorsms.view.receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {

    public HeadlessSmsSendService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
