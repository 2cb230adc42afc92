/*
 * Base for ad holders that pick an ad item for a place from the remote ad configuration and drive
 * one network controller to load or show it. Both constructors fill activity, appData, adData and
 * adRemote and then call setControllers, where subclasses build mobController. Callers register
 * callback, onCloseNetwork and actionCallback through the setters, and subclasses read them when a
 * controller reports back. The lifecycle hooks, show, init and forceNetworkAction do nothing here
 * until a subclass overrides them.
 */
package com.galromex.designer.dev.ad.holder;

import android.app.Activity;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.ad.AdRemote;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.dev.ad.network.base.NetworkController;

public abstract class AdHolder {

    protected final Activity activity;
    protected AppData appData;
    protected Callback callback;
    protected OnCloseNetwork onCloseNetwork;
    protected ActionCallback actionCallback;
    AdRemote adRemote;
    NetworkController mobController;
    AdData adData;

    private int mode;

    AdHolder(Activity activity) {
        this.activity = activity;
        appData = AppData.getInstance(activity.getApplicationContext());
        adData = AdData.getInstance(activity.getApplicationContext());
        adRemote = appData.getAdRemote();

        // Called last so the abstract setControllers can use activity and adData. Fields declared
        // in subclasses still hold their defaults at this point, because their initializers run
        // only after this constructor returns.
        setControllers();
    }

    AdHolder(Activity activity, AppData appData, AdData adData) {
        this.activity = activity;
        this.appData = appData;
        this.adData = adData;
        adRemote = appData.getAdRemote();

        setControllers();
    }

    protected abstract void setControllers();

    public void init(int placeId) {

    }

    public void setName(String name) {
        // Does nothing if setControllers left mobController null.
        if (mobController != null) {
            this.mobController.setName(name);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnCloseNetwork(OnCloseNetwork onCloseNetwork) {
        this.onCloseNetwork = onCloseNetwork;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void show(int placeId) {

    }

    protected void forceNetworkAction(int placeId, int networkId) {

    }

    public interface ActionCallback {
        void onAction(int id);
    }

    public interface Callback {
        void complete();
    }

    public interface OnCloseNetwork {
        void onClose();
    }
}
