/*
 * Reports the device's network state through ConnectivityManager. The constructor takes a snapshot
 * of the active network into instance flags and the static TYPE label, and generateConnection
 * refreshes them. isConnectingToInternet checks all networks on its own and changes no fields.
 */
package com.galromex.designer.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connection {
    private final Context context;
    private boolean isConnected = false;
    private boolean isWiFi = false;
    private boolean isMobile = false;

    /**
     * Because TYPE is static, every instance shares it, and it holds the label from the last
     * generateConnection call in any of them.
     */
    public static String TYPE = "";

    public Connection(Context context) {
        this.context = context;

        generateConnection();
    }

    public void generateConnection() {
        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        isConnected = activeNetwork != null && activeNetwork.isConnected() ;

        if(isConnected) {
            isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        // Wi-Fi takes precedence over mobile; any other network type, or no network at all, is
        // labelled NotConnected.
        if(isWiFi) {
            TYPE = "WiFi";
        }else {
            if(isMobile) {
                TYPE = "Mobile";
            } else {

                TYPE = "NotConnected";
            }
        }
    }

    public boolean checkConnection() {
        return this.isConnected;
    }

    public boolean isWiFi() {
        return this.isWiFi;
    }

    public boolean isMobile() {
        return this.isMobile;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            // Returns true as soon as any network reports CONNECTED. Returns false when none does,
            // or when the service or the list is missing.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
}
