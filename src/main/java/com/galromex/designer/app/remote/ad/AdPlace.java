package com.galromex.designer.app.remote.ad;

import java.util.List;

/**
 * One ad place of AdRemote: its id, a block flag and its items, one per ad type (100 banner, 300
 * interstitial, 500 rewarded).
 */
public class AdPlace {
    private int id;
    private boolean block;
    private List<AdItem> items;

    public int getId() {
        return id;
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * Returns the first item of the type, or null when items is null, empty or has no match.
     */
    public AdItem findItemByType(int type) {
        if ((items == null) || (items.size() == 0))
            return null;
        for (AdItem item : items) {
            if (item.getType() == type)
                return item;
        }
        return null;
    }
}
