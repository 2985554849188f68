package com.priberio.colorsms.manager;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * This class is check internet connection, if True > connect.
 * If False > not connect
 *
 */

public class ConnectionManager {
    /**
     * Function checking internet connection
     * @param context: current context
     * @return True: connected
     * @return False: not connect
     * @throws Exception
     */
    public static boolean checkInternetConnection(Context context) throws Exception {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        return (cm != null) && (cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo()
                .isAvailable() && cm.getActiveNetworkInfo().isConnected());
    }
}
