/*
 * Runs a rewarded ad for a place. show finds the item of type 500, merges stored stats, then hands
 * network 10 to the mob rewarded controller by calling its init with the place id. The
 * controller's load report goes to the registered Callback, and each of its actions goes to the
 * ActionCallback. Resume, pause and destroy are forwarded to the controller. When no active
 * network is left, only the Callback is invoked.
 */
package com.galromex.designer.dev.ad.holder;

import android.app.Activity;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.ad.AdItem;
import com.galromex.designer.app.remote.ad.AdNetwork;
import com.galromex.designer.app.remote.ad.AdPlace;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.app.remote.stats.AdStats;
import com.galromex.designer.dev.ad.network.mob.MobRewardedController;

public class RewardedHolder extends AdHolder {

    private AdItem adItem;

    public RewardedHolder(Activity activity) {
        super(activity);
    }

    public RewardedHolder(Activity activity, AppData appData, AdData adData) {
        super(activity, appData, adData);
    }

    @Override
    protected void setControllers() {
        mobController = new MobRewardedController(activity, adData);
        mobController.setNetworkCallback(this::onComplete);
        // The id from the controller is dropped and 1 is always passed on, so listeners cannot
        // tell controller actions apart. actionCallback is read when an action arrives, so setting
        // it after construction still works.
        mobController.setActionCallback(id -> {
            if (actionCallback != null) {
                actionCallback.onAction(1);
            }
        });
    }

    private void onComplete() {
        if (callback != null) {
            callback.complete();
        }
    }

    @Override
    public void show(int placeId) {
        try {
            showRewarded(placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRewarded(int placeId) {
        if (adRemote == null) {
            return;
        }
        AdPlace adPlace = adRemote.findPlaceById(placeId);

        if (adPlace == null) {
            return;
        }
        // item type 500 is the rewarded ad
        adItem = adPlace.findItemByType(500);
        if (adItem == null) {
            return;
        }
        AdStats adStats = adData.getAdItemStats(AdStats.createId(placeId, 500));
        if (adStats != null) {
            adItem.appendStats(adStats);
        }

        showRewardedNetwork(placeId, true);
    }

    private void showRewardedNetwork(int placeId, boolean isFirst) {
        if (adItem == null) {
            return;
        }
        if (isFirst) {
            adItem.unlock();
        }
        AdNetwork network = adItem.findNextActiveNetwork();
        if (network != null) {
            // The network is disabled before forceNetworkAction runs, the reverse of the order in
            // the banner and interstitial holders.
            network.setDisabled(true);
            forceNetworkAction(placeId, network.getId());
        } else {
            // This holder has no close callback, so only completion is reported once the networks
            // are used up.
            onComplete();
        }
    }

    @Override
    protected void forceNetworkAction(int placeId, int networkId) {
        super.forceNetworkAction(placeId, networkId);
        // network id 10 is handled by the mob controller
        if (networkId == 10) {
            // Loading starts through the controller's init with the place id, because this
            // holder's own init(int) is a no-op.
            mobController.init(placeId);
        }
    }

    @Override
    public void init(int placeId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mobController != null) {
            mobController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mobController != null) {
            mobController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // This is the only holder of the three that forwards destroy to its controller.
        if (mobController != null) {
            mobController.onDestroy();
        }
    }
}
