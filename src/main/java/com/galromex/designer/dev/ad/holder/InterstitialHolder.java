/*
 * Loads an interstitial for a place. show finds the place's item of type 300, merges stored stats
 * and starts the next active network; for network 10, that asks the mob interstitial controller to
 * load once it reports that it is initialized. The controller reports a load through onComplete,
 * which calls the registered Callback, and a close through onClose, which calls OnCloseNetwork.
 * init must be called with the place id first, because loadMobInterstitial drops the request while
 * the controller is not initialized.
 */
package com.galromex.designer.dev.ad.holder;

import android.app.Activity;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.ad.AdItem;
import com.galromex.designer.app.remote.ad.AdNetwork;
import com.galromex.designer.app.remote.ad.AdPlace;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.app.remote.stats.AdStats;
import com.galromex.designer.dev.ad.network.mob.MobInterstitialController;

public class InterstitialHolder extends AdHolder {

    private AdItem adItem;

    public InterstitialHolder(Activity activity) {
        super(activity);
    }

    public InterstitialHolder(Activity activity, AppData appData, AdData adData) {
        super(activity, appData, adData);
    }

    @Override
    protected void setControllers() {
        mobController = new MobInterstitialController(activity, adData);
        // The method reference reads callback only when it fires. A Callback set after
        // construction is therefore still reached, even though setControllers runs inside the
        // super constructor.
        mobController.setNetworkCallback(this::onComplete);
        // The place id passed on close is ignored; every close goes to onClose.
        mobController.setNetworkCloseCallback(placeId -> onClose());
    }

    @Override
    protected void forceNetworkAction(int placeId, int networkId) {
        super.forceNetworkAction(placeId, networkId);
        // network id 10 is handled by the mob controller
        if (networkId == 10) {
            loadMobInterstitial();
        }
    }

    private void showInterstitial(int placeId) {
        if (adRemote == null) {
            return;
        }
        AdPlace adPlace = adRemote.findPlaceById(placeId);

        if (adPlace == null) {
            return;
        }
        // item type 300 is the interstitial
        adItem = adPlace.findItemByType(300);
        if (adItem == null) {
            return;
        }
        AdStats adStats = adData.getAdItemStats(AdStats.createId(placeId, 300));
        if (adStats != null) {
            adItem.appendStats(adStats);
        }
        showInterstitialNetwork(placeId, true);
    }

    private void showInterstitialNetwork(int placeId, boolean isFirst) {
        if (adItem == null) {
            return;
        }
        if (isFirst) {
            adItem.unlock();
        }
        AdNetwork network = adItem.findNextActiveNetwork();
        if (network != null) {
            // The network is started before it is disabled; RewardedHolder does these two steps in
            // the opposite order.
            forceNetworkAction(placeId, network.getId());
            network.setDisabled(true);
        } else {
            // With no active network left, listeners still get both complete and close even though
            // nothing was shown.
            onComplete();
            onClose();
        }
    }

    private void loadMobInterstitial() {
        // If init has not run, the load request is dropped and no callback fires.
        if (mobController.isInitialized()) {
            mobController.loadAd();
        }
    }

    private void onComplete() {
        if (callback != null) {
            callback.complete();
        }
    }

    private void onClose() {
        if (onCloseNetwork != null) {
            onCloseNetwork.onClose();
        }
    }

    @Override
    public void init(int placeId) {
        // Unlike the lifecycle overrides in RewardedHolder, this has no null check; setControllers
        // here always assigns mobController.
        mobController.init(placeId);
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
    public void show(int placeId) {
        // Exceptions thrown by the lookup are printed and swallowed, so a failed show reaches no
        // callback.
        try {
            showInterstitial(placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }
}
