/*
 * Shows a banner for a place by finding its item of type 100 in the remote config, merging any
 * stored stats for that place and type, and passing the next active network to the mob banner
 * controller. show runs the whole lookup, and prints and swallows any exception.
 * initBannerContainer hands the target view to the controller, and the controller's
 * showBannerContainer needs that view.
 */
package com.galromex.designer.dev.ad.holder;

import android.app.Activity;
import android.view.ViewGroup;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.ad.AdItem;
import com.galromex.designer.app.remote.ad.AdNetwork;
import com.galromex.designer.app.remote.ad.AdPlace;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.app.remote.stats.AdStats;
import com.galromex.designer.dev.ad.network.mob.MobBannerController;

public class BannerHolder extends AdHolder {

    private AdItem adItem;

    public BannerHolder(Activity activity, AppData appData, AdData adData) {
        super(activity, appData, adData);
    }

    @Override
    protected void setControllers() {
        mobController = new MobBannerController(activity, adData);
    }

    @Override
    protected void forceNetworkAction(int placeId, int networkId) {
        super.forceNetworkAction(placeId, networkId);
        // network id 10 is handled by the mob controller
        if (networkId == 10) {
            mobController.init(placeId);
        }
    }

    private void showBanner(int placeId) {
        // Any missing piece of config ends the attempt silently, and nothing is reported to a
        // callback.
        if (adRemote == null) {
            return;
        }
        AdPlace adPlace = adRemote.findPlaceById(placeId);
        if (adPlace == null) {
            return;
        }
        // item type 100 is the banner
        adItem = adPlace.findItemByType(100);
        if (adItem == null) {
            return;
        }
        AdStats adStats = adData.getAdItemStats(AdStats.createId(placeId, 100));
        if (adStats != null) {
            adItem.appendStats(adStats);
        }
        showBannerNetwork(placeId, true);
    }

    private void showBannerNetwork(int placeId, boolean isFirst) {
        if (adItem == null) {
            return;
        }
        // unlock runs only when isFirst is true, and every caller shown here passes true. The
        // chosen network is marked disabled only after it has been started.
        if (isFirst) {
            adItem.unlock();
        }
        AdNetwork network = adItem.findNextActiveNetwork();
        // When no active network is left, the banner stays unshown and no completion is reported,
        // unlike in the interstitial holder.
        if (network != null) {
            forceNetworkAction(placeId, network.getId());
            network.setDisabled(true);
        }
    }

    public void initBannerContainer(ViewGroup container) {
        if (mobController != null) {
            mobController.initBannerContainer(container);
        }
    }

    @Override
    public void show(int placeId) {
        try {
            showBanner(placeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here, so the mob banner controller's onDestroy is never called from this
     * holder.
     */
    @Override
    public void onDestroy() {

    }
}
