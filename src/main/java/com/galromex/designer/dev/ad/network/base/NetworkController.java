/*
 * Base for per-network ad controllers. It holds the activity, the AdData stats store, an optional
 * banner container, a name and four callback slots that holders fill through the setters.
 * Subclasses implement init, loadAd, showAd and isInitialized, and may override the lifecycle
 * hooks, which do nothing here. updateStats is the shared path for recording an action against a
 * place, item type and network.
 */
package com.galromex.designer.dev.ad.network.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galromex.designer.app.remote.stats.AdData;

public abstract class NetworkController {

    protected final Activity activity;
    protected AdData adData;
    protected ViewGroup bannerContainer;

    protected NetworkCallback networkCallback;
    protected ActionCallback actionCallback;
    protected NetworkSwitchCallback networkSwitchCallback;
    protected NetworkCloseCallback networkCloseCallback;
    protected String name;

    public void initBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public NetworkController(Activity activity, AdData adData) {
        this.activity = activity;
        this.adData = adData;
        // name starts as an empty string rather than null, so getName returns non-null until
        // setName is given null.
        name = "";
    }

    public abstract void init(int placeId);

    public abstract void loadAd();

    public abstract void showAd(int placeId);

    public abstract boolean isInitialized();

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }


    public void updateStats(int placeId, int itemType, int networkId, int action) {
        // A null store skips recording. Any exception from adData.updateStats is printed and
        // swallowed, so a stats failure does not reach the caller.
        if (adData == null) {
            return;
        }
        try {
            adData.updateStats(placeId, itemType, networkId, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkCallback(NetworkController.NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public void setActionCallback(NetworkController.ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setNetworkSwitchCallback(NetworkSwitchCallback networkSwitchCallback) {
        this.networkSwitchCallback = networkSwitchCallback;
    }

    public void setNetworkCloseCallback(NetworkCloseCallback networkCloseCallback) {
        this.networkCloseCallback = networkCloseCallback;
    }

    protected void showBannerContainer() {
        // Throws NullPointerException if initBannerContainer was never called or was given null.
        bannerContainer.setVisibility(View.VISIBLE);
    }

    protected void hideBannerContainer() {

    }

    public interface NetworkCallback {
        void onAdLoaded();
    }

    public interface ActionCallback {
        void onAction(int id);
    }


    public interface NetworkSwitchCallback {
        void onSwitchNetwork(int placeId);
    }

    public interface NetworkCloseCallback {
        void onCloseNetwork(int placeId);
    }
}
