/*
 * Holds per-item statistics keyed by item id. getItem never returns null: an unknown id gets a
 * fresh Stats that is not stored, and setItem replaces any entry with the same id.
 */
package com.galromex.designer.dev.instant;

import com.galromex.designer.app.remote.active.AppItem;

import java.util.HashMap;
import java.util.Map;

public class AppMobStats {

    private Map<Integer, AppItem.Stats> items = new HashMap<>();

    public Map<Integer, AppItem.Stats> getItems() {
        return items;
    }

    public AppItem.Stats getItem(Integer id) {
        if (items != null && items.containsKey(id))
            return items.get(id);
        return new AppItem.Stats(id);
    }

    public void setItem(AppItem.Stats appItemStats) {
        if (items == null)
            items = new HashMap<>();
        items.put(appItemStats.getId(), appItemStats);
    }
}
