/*
 * Loads an AdMob rewarded ad for a place id in init and shows it as soon as it arrives. init takes
 * the unit id from AdBoard. The load callback stores the ad, notifies networkCallback, records
 * stats and calls showAd. A failure passes the place to networkSwitchCallback and clears the
 * stored ad. When the user earns the reward, actionCallback receives action 1 and stats are
 * updated again. loadAd and the lifecycle overrides add nothing to the base class.
 */
package com.galromex.designer.dev.ad.network.mob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.dev.ad.AdBoard;
import com.galromex.designer.dev.ad.network.base.NetworkController;
import com.galromex.designer.helper.Firelog;

public class MobRewardedController extends NetworkController {


    /**
     * Holds the loaded ad until it goes on screen; null means there is nothing to show.
     */
    private RewardedAd rewardedAd;
    public MobRewardedController(Activity activity, AdData adData) {
        super(activity, adData);
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void loadAd() {
            }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init(int placeId) {
        String zoneId = AdBoard.getId(500, 10, placeId);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, zoneId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (networkSwitchCallback != null) {
                    networkSwitchCallback.onSwitchNetwork(placeId);
                }
                Firelog.log(activity,"E007","MOB Error Rewarded "+ name,"AdMob");

                rewardedAd = null;
            }
            @Override
            public void onAdLoaded(RewardedAd ad) {

                rewardedAd = ad;
                if (networkCallback!=null){
                    networkCallback.onAdLoaded();
                }
                // Event value 1 records the load, and the reward listener below uses 3 for the
                // same place.
                updateStats(placeId,500,10, 1);
                Firelog.log(activity,"A007","MOB Show Rewarded "+ name,"AdMob");

                // showAd is called last, after the callback, stats and log have seen the load.
                showAd(placeId);
            }
        });

    }

    @Override
    public void showAd(int placeId) {
        // A failed load, or an ad that has already been shown or dismissed, leaves the field null,
        // so the call returns without doing anything.
        if (rewardedAd==null){
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            // Both showing and dismissing clear the field, so a later showAd call finds nothing.
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                rewardedAd = null;

            }
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null;

            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.

            }
        });
        // The reward listener runs only when the user earns the reward, not on every show. It
        // reports action 1 and stats event 3.
        rewardedAd.show(activity, rewardItem -> {
            if (actionCallback !=null){
                actionCallback.onAction(1);
            }
            updateStats(placeId,500,10, 3);
            Firelog.log(activity,"R007","MOB Reward Rewarded "+ name,"AdMob");

        });

    }
}
