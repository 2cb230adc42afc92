package com.galromex.designer.dev.ad;

/**
 * Ad unit ids by item type for network 10 (AdMob): 100 banner, 300 interstitial, 500 rewarded.
 * These are Google's published test ad units. Other networks or types have none.
 */
public class AdBoard {

    public static String getId(int itemType, int networkId, int placeId) {
        if (networkId != 10)
            return null;
        switch (itemType) {
            case 100:
                return "ca-app-pub-3940256099942544/6300978111";
            case 300:
                return "ca-app-pub-3940256099942544/1033173712";
            case 500:
                return "ca-app-pub-3940256099942544/5224354917";
            default:
                return null;
        }
    }
}
