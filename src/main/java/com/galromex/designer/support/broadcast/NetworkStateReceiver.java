/*
 * Handles connectivity broadcasts. It reads the network type from the intent extras, looks up that
 * network's state through ConnectivityManager, and passes the intent to the shared
 * BroadcastObserver instance. The type and connection state only choose which log line is written.
 */
package com.galromex.designer.support.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Below API 17 the extra is not read and type stays 0, which is the value of
        // ConnectivityManager.TYPE_MOBILE, so those broadcasts are logged as mobile.
        int type = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            type = intent.getExtras().getInt(ConnectivityManager.EXTRA_NETWORK_TYPE);
        }

        boolean isWiFi = type == ConnectivityManager.TYPE_WIFI;
        boolean isMob = type == ConnectivityManager.TYPE_MOBILE;

        NetworkInfo network = null;
        // Without a ConnectivityManager, network stays null and connected is false, so the
        // broadcast is logged as disconnected.
        if (manager != null) network = manager.getNetworkInfo(type);

        boolean connected = network != null && network.isConnected();

        // Every branch passes the same intent to BroadcastObserver; the six cases differ only in
        // what they log.
        if (isWiFi) {
            if (connected) {
                BroadcastObserver.getInstance().updateValue(intent);
                Log.i("APP_TAG", "Wi-Fi - CONNECTED");
            } else {
                BroadcastObserver.getInstance().updateValue(intent);
                Log.i("APP_TAG", "Wi-Fi - DISCONNECTED");
            }
        } else if (isMob) {
            if (connected) {
                BroadcastObserver.getInstance().updateValue(intent);
                Log.i("APP_TAG", "Mobile - CONNECTED");
            } else {
                BroadcastObserver.getInstance().updateValue(intent);
                Log.i("APP_TAG", "Mobile - DISCONNECTED");
            }
        } else {
            if (connected) {
                BroadcastObserver.getInstance().updateValue(intent);
                // network is non-null here, because connected is true only for a non-null network.
                Log.i("APP_TAG", network.getTypeName() + " - CONNECTED");
            } else {
                BroadcastObserver.getInstance().updateValue(intent);
                // Other types with no NetworkInfo are passed on without a log line.
                if (network != null) {
                    Log.i("APP_TAG", network.getTypeName() + " - DISCONNECTED");
                }
            }
        }
    }
}
