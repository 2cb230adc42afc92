package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads (not served here): there is no SDK to start, so initialize does
 * nothing.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
