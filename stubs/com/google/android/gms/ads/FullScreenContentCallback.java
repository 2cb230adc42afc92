package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): events of a shown interstitial or rewarded ad.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
