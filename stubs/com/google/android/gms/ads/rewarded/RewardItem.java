package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads (not served here): the reward a rewarded ad grants. The app reads
 * nothing from it; the coins come from the remote settings.
 */
public interface RewardItem {
}
