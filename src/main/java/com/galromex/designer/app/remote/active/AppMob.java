/*
 * Holds a name, an info string and two AppItem lists, banners and interstitials, and picks items
 * from them. The has* methods test each item's enabled flag, while the lookups test its active
 * flag. These are separate checks, so hasBanners can be true while getBannerForPlace returns null.
 * Each list is scanned in order and the first match wins.
 */
package com.galromex.designer.app.remote.active;

import java.util.List;

public class AppMob {
    public static final int VERSION = 2;

    private String name;
    private String info;
    private List<AppItem> banners;
    private List<AppItem> interstitials;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<AppItem> getBanners() {
        return banners;
    }

    public void setBanners(List<AppItem> banners) {
        this.banners = banners;
    }

    public List<AppItem> getInterstitials() {
        return interstitials;
    }

    public void setInterstitials(List<AppItem> interstitials) {
        this.interstitials = interstitials;
    }

    public boolean hasBanners() {
        // A null or empty list gives false before the loop, and so does a list in which no item is
        // enabled.
        if ((banners == null) || (banners.size() == 0))
            return false;
        boolean result = false;
        for(AppItem item : banners) {
            if (item.isEnabled()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public AppItem getFirstActive() {
        // Only null is checked here. An empty list falls through the loop and also yields null.
        if (banners == null)
            return null;
        AppItem result = null;
        for(AppItem item : banners) {
            if (item.isActive()) {
                result = item;
                break;
            }
        }
        return result;
    }

    public AppItem getBannerForPlace(int place) {
        if (banners == null)
            return null;
        AppItem result = null;
        for (AppItem item : banners) {
            // A place of 0 never matches, even for a request of 0, while a place of 9 matches any
            // request. With places [0, 3, 9] and a request of 5, the first item is skipped, 3
            // fails and the 9 item is returned. A 9 earlier in the list beats an exact match
            // later.
            if (item.isActive() && (item.getPlace() != 0))
                if ((item.getPlace() == 9) || (item.getPlace() == place)) {
                    result = item;
                    break;
                }
        }
        return result;
    }

    public boolean hasInterstitials() {
        if ((interstitials == null) || (interstitials.size() == 0))
            return false;
        boolean result = false;
        for (AppItem item : interstitials) {
            if (item.isEnabled()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public AppItem getInterstitialForPlace(int place) {
        if (interstitials == null)
            return null;
        AppItem result = null;
        for (AppItem item : interstitials) {
            // Same matching as banners: place 0 is excluded, 9 matches any place, and list order
            // breaks ties.
            if (item.isActive() && (item.getPlace() != 0))
                if ((item.getPlace() == 9) || (item.getPlace() == place)) {
                    result = item;
                    break;
                }
        }
        return result;
    }

    public AppItem getInterstitial(int id) {
        if (interstitials == null)
            return null;
        AppItem result = null;
        for (AppItem item : interstitials) {
            // Matching by id ignores place. An inactive item with the id is skipped, so a later
            // active item with the same id is returned instead.
            if (item.isActive() && (item.getId() == id)) {
                result = item;
                break;
            }
        }
        return result;
    }

}
