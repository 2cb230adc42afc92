/*
 * Loads and immediately shows an AdMob interstitial for the place id stored by init. init only
 * records placeId, so it must run before loadAd. loadAd fetches the unit id from AdBoard and
 * requests an ad. The load callback stores the ad and, unless an earlier load failed, shows it at
 * once. Dismissal or a show failure reports the place to networkCloseCallback. A load failure
 * marks the controller as failed and passes the place to networkSwitchCallback.
 */
package com.galromex.designer.dev.ad.network.mob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.dev.ad.AdBoard;
import com.galromex.designer.dev.ad.network.base.NetworkController;
import com.galromex.designer.helper.Firelog;

public class MobInterstitialController extends NetworkController {
    private InterstitialAd interstitialAd;
    /**
     * Once a load failure sets this to true, later successful loads are kept and logged but not
     * shown automatically.
     */
    private boolean failed;
    private int placeId;

    public MobInterstitialController(Activity activity, AdData adData) {
        super(activity, adData);
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void init(int placeId) {
       this.placeId =placeId ;
    }

    @Override
    public void loadAd() {
        // With no unit id for the place, nothing is requested and no callback fires.
        String zoneId = AdBoard.getId(300, 10, placeId);
        if (zoneId == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, zoneId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The ad is stored before showAd runs, because showAd reads this field rather than
                // the callback's parameter.
                interstitialAd = ad;
                if (!failed) {
                    showAd(placeId);
                    updateStats(placeId, 300, 10, 1);
                    Firelog.log(activity,"A001","MOB Show Interstitial "+ name,"AdMob");
                } else {

                    Firelog.log(activity,"Q001","MOB Show Interstitial "+ name,"AdMob");
                }
                // networkCallback hears about the load in both branches, even when the ad was held
                // back because of an earlier failure.
                if (networkCallback != null) {
                    networkCallback.onAdLoaded();
                }


            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Dropping any stored ad means a later showAd call finds nothing to show.
                interstitialAd = null;
                failed = true;
                if (networkSwitchCallback != null) {
                    networkSwitchCallback.onSwitchNetwork(placeId);
                }
                Firelog.log(activity,"E001","MOB Error Interstitial "+ name,"AdMob");
            }
        });
    }
    @Override
    public void showAd(int placeId) {
       // Nothing happens unless an ad is stored, and the parameter placeId, not the field, is what
       // goes to networkCloseCallback.
       if (interstitialAd!=null){
           interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
               @Override
               public void onAdDismissedFullScreenContent() {
                   if (networkCloseCallback != null) {
                       networkCloseCallback.onCloseNetwork(placeId);
                   }
               }

               @Override
               public void onAdFailedToShowFullScreenContent(AdError adError) {
                   if (networkCloseCallback != null) {
                       networkCloseCallback.onCloseNetwork(placeId);
                   }
               }

               @Override
               public void onAdShowedFullScreenContent() {
                   // The field is cleared once the ad is on screen, since an interstitial object
                   // is shown only once; a second showAd call then does nothing.
                   interstitialAd = null;
               }
           });
           interstitialAd.show(activity);
       }
    }
}
