package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): banner events. The stand-in AdView calls
 * onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
