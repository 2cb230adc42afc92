/*
 * Holds ad pacing numbers where a stored 0 means "use the default": mod, modPlay, delay and
 * maxRewarded each fall back to their DEFAULT_ constant when 0. banner, interstitial and
 * timeProtect are returned as stored.
 */
package com.galromex.designer.app.remote.ad;

public class AdMod {
    public static final int DEFAULT_MOD = 8;
    public static final int DEFAULT_MOD_PLAY = 80;
    public static final int DEFAULT_DELAY = 2000;
    public static final int DEFAULT_MAX_REWARDED = 4;
    public static final int DEFAULT_BANNER_MOD = 2;
    public static final int DEFAULT_INTERSTITIAL_MOD = 2;

    private int mod;
    private int modPlay;
    private int delay;
    private int maxRewarded;
    private boolean timeProtect;
    private int banner;
    private int interstitial;

    public int getMod() {
        // A mod of 0 gives 8, and 5 gives 5. Negative values pass through unchanged, and an
        // explicit 0 cannot be told apart from never being set.
        return mod != 0 ? mod : DEFAULT_MOD;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public int getModPlay() {
        // Same rule: 0 gives 80, and any other value is returned as is.
        return modPlay != 0 ? modPlay : DEFAULT_MOD_PLAY;
    }

    public void setModPlay(int modPlay) {
        this.modPlay = modPlay;
    }

    public int getDelay() {
        // The same zero-to-default rule applies, giving 2000.
        return delay != 0 ? delay : DEFAULT_DELAY;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(int interstitial) {
        this.interstitial = interstitial;
    }

    public int getMaxRewarded() {
        // The same zero-to-default rule applies, giving 4.
        return maxRewarded != 0 ? maxRewarded : DEFAULT_MAX_REWARDED;
    }

    public void setMaxRewarded(int maxRewarded) {
        this.maxRewarded = maxRewarded;
    }

    public boolean isTimeProtect() {
        return timeProtect;
    }

    public void setTimeProtect(boolean timeProtect) {
        this.timeProtect = timeProtect;
    }
}
