/*
 * Puts an AdMob anchored adaptive banner into the base class's bannerContainer for a place id.
 * init looks up the ad unit id from AdBoard, builds a new AdView sized to the screen width,
 * replaces whatever the container held and starts the request. The listener then shows or hides
 * the container, records stats and logs each event. A load failure hands the place id to
 * networkSwitchCallback so another network can take over. loadAd and showAd do nothing here, so
 * init alone drives both loading and showing.
 */
package com.galromex.designer.dev.ad.network.mob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.dev.ad.AdBoard;
import com.galromex.designer.dev.ad.network.base.NetworkController;
import com.galromex.designer.helper.Firelog;

public class MobBannerController extends NetworkController {

    public MobBannerController(Activity activity, AdData adData) {
        super(activity, adData);
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void init(int placeId) {
        // Without a container there is nowhere to put the AdView, so no request is made.
        if (bannerContainer == null) {
            return;
        }
        // A null id means no AdMob unit is set for this place, and the container is then left
        // untouched.
        String zoneId = AdBoard.getId(100, 10, placeId);
        if (zoneId != null) {
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(zoneId);
            // Clearing first keeps a repeated init from stacking several banners in the same
            // container.
            bannerContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            bannerContainer.addView(adView, params);
            showBanner(adView, placeId);
        }
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void showAd(int placeId) {

    }

    /**
     * The request starts before the listener is attached, and the callbacks that touch the
     * container re-check it for null, as init does.
     */
    private void showBanner(AdView adView, int placeId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (bannerContainer != null) {
                    showBannerContainer();
                    // updateStats gets the same first two values used for the AdBoard lookup, with
                    // event value 1 on load and 2 when the ad opens an overlay.
                    updateStats(placeId, 100, 10, 1);
                    Firelog.log(activity,"A003","MOB Show Banner","AdMob");
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
               // Code to be executed when an ad request fails.
                if (bannerContainer != null) {
                    hideBannerContainer();
                }
                // The switch happens whether or not a container exists, so the fallback network is
                // asked for the place even when nothing was hidden.
                if (networkSwitchCallback != null) {
                    networkSwitchCallback.onSwitchNetwork(placeId);
                }
                Firelog.log(activity,"E003","MOB Error Banner","AdMob");

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                updateStats(placeId, 100, 10, 2);
                Firelog.log(activity,"D003","MOB Opened Banner","AdMob");

            }

            @Override
            public void onAdClicked() {
                Firelog.log(activity,"C003","MOB Click Banner","AdMob");
            }

            @Override
            public void onAdClosed() {
                if (bannerContainer != null) {
                    hideBannerContainer();
                }
            }
        });
    }

    /**
     * The width is converted to dp by dividing pixels by density. For example, 1080 px at density
     * 2.625 gives 411 after the int cast, and the adaptive call turns that into a banner height
     * for the current orientation.
     */
    private AdSize getAdSize() {
        AdSize adSize;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            int width = (int) (widthPixels / outMetrics.density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width);

        } catch (Exception e) {
            e.printStackTrace();
            adSize = AdSize.SMART_BANNER;
        }
        return adSize;
    }

}
