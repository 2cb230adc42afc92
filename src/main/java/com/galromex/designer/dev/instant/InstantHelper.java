/*
 * Picks the interstitial or banner AppItem set for a screen place and shows it. initInterstitial
 * waits the item's minimum delay, builds an InstantInterstitial carrying the item id and hands it
 * to the callback to display. initBanner binds the banner into an existing view through
 * InstantBind, or hides that view. Failures are caught and only logged.
 */
package com.galromex.designer.dev.instant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppItem;
import com.galromex.designer.app.remote.active.AppMob;
import com.galromex.designer.support.Connection;

public class InstantHelper {

    public interface Callback {
        void start(InstantInterstitial interstitial);
    }

    public  static final int PLACE_MAIN = 100;
    public  static final int PLACE_CREATIVE = 125;
    public  static final int PLACE_BOUND = 225;
    public  static final int PLACE_BRACKET = 320;
    public  static final int PLACE_PLAYER = 420;

    public static void initInterstitial(final Activity activity, AppData appData, int place,final Callback callback) {
        try {
            if (!new Connection(activity).checkConnection()) return;
            if (appData == null) return;
            AppMob mob = appData.getAppMob();
            if (mob == null || !mob.hasInterstitials())
                return;
            final AppItem interstitialForPlace = mob.getInterstitialForPlace(place);
            if (interstitialForPlace != null) {
                interstitialForPlace.setStats(appData.getAppItemStats(interstitialForPlace.getId()));
                if (interstitialForPlace.isActivated()) {
                    // A no-argument Handler posts to the calling thread's Looper, so this must be
                    // called on a thread that has one, such as the main thread; getMinDelay is
                    // taken as milliseconds.
                    new Handler().postDelayed(() -> {
                        InstantInterstitial interstitial=new InstantInterstitial();
                        Bundle bundle=new Bundle();
                        // The key "id" must match what InstantInterstitial reads, where a missing
                        // value becomes 0 and closes it.
                        bundle.putInt("id",interstitialForPlace.getId());
                        interstitial.setArguments(bundle);
                        if (callback!=null)
                            callback.start(interstitial);
                    }, interstitialForPlace.getMinDelay());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initBanner(Activity activity, AppData appData, View adview, int place) {
        try {
            // appData is not null-checked; a null one ends in the outer catch and leaves the view
            // unchanged.
            AppMob mob = appData.getAppMob();
            if (mob == null || !mob.hasBanners()) {
                InstantBind.hideAppActive(adview);
                return;
            }
            try {
                AppItem appItem = mob.getBannerForPlace(place);
                if (appItem == null) {
                    InstantBind.hideAppActive(adview);
                    return;
                }
                // With a null callback, a banner tap only opens the link and records it through
                // AppMap.adStats.
                InstantBind.setAppActiveView(activity,appItem, adview, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
