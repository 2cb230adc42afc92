package com.galromex.designer.dev.ad;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ads SDK once on app start.
 */
public class AdHelper {

    public static void init(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
