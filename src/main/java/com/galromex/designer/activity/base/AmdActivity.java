package com.galromex.designer.activity.base;

import android.os.Bundle;


import com.galromex.designer.R;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.dev.ad.holder.BannerHolder;
import com.galromex.designer.dev.ad.holder.InterstitialHolder;
import com.galromex.designer.dev.ad.holder.RewardedHolder;

/**
 * Base for the screens that show ads: a banner in the layout's banner_container, an interstitial
 * paced by the remote AdMod, and a rewarded ad whose reward comes back through onRewarded. The
 * places, networks and pacing are the remote ad settings stored in AppData.
 */
public abstract class AmdActivity extends BaseActivity {

    protected AppData appData;
    protected InterstitialHolder interstitialHolder;
    private BannerHolder bannerHolder;
    private RewardedHolder rewardedHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appData = AppData.getInstance(getApplicationContext());
        AdData adData = AdData.getInstance(getApplicationContext());

        bannerHolder = new BannerHolder(this, appData, adData);
        interstitialHolder = new InterstitialHolder(this, appData, adData);
        interstitialHolder.setOnCloseNetwork(this::adClosed);
        rewardedHolder = new RewardedHolder(this, appData, adData);
        rewardedHolder.setActionCallback(this::onRewarded);
    }

    /**
     * The layout must hold banner_container; it stays hidden until a banner loads into it.
     */
    protected void initBannerContainer() {
        bannerHolder.initBannerContainer(findViewById(R.id.banner_container));
    }

    protected void showBanner(int place) {
        bannerHolder.show(place);
    }

    protected void showRewarded(int place) {
        rewardedHolder.show(place);
    }

    /**
     * Every mod-th counted action is due an interstitial, mod coming from the remote AdMod (8 when
     * unset).
     */
    protected boolean isInterstitialTime() {
        return (appData.getMod() + 1) % appData.getAdMod().getMod() == 0;
    }

    protected void showInterstitial(int place) {
        interstitialHolder.show(place);
    }

    protected void incrementMod() {
        appData.setMod(appData.getMod() + 1);
    }

    /**
     * Called with 1 when the user has earned the rewarded ad's reward.
     */
    protected void onRewarded(int action) {

    }

    /**
     * Called when a shown interstitial closes.
     */
    protected void adClosed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardedHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rewardedHolder.onDestroy();
    }
}
