/*
 * Answers whether the device has a connected active network, asking the system service afresh on
 * each call.
 */
package com.garsarix.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Whether there is an active, connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No default network gives null, which counts as offline instead of throwing.
        return network != null && network.isConnected();
    }
}
