/*
 * Room entity for a design that also carries an in-memory list of items; the list is marked
 * @Ignore, so Room neither stores nor loads it.
 */
package com.galromex.designer.model.design;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.galromex.designer.model.main.MainItem;

import java.util.List;

@Entity
public class Design extends BaseDesign {
    @Ignore
    private List<MainItem> items;

    public List<MainItem> getItems() {
        return items;
    }

    /**
     * Returns false both when the list was never set and when it is empty, so callers need no
     * separate null check.
     */
    public boolean hasItems() {
        if (items == null) {
            return false;
        }

        return items.size() > 0;
    }

    public void setItems(List<MainItem> items) {
        this.items = items;
    }

    /**
     * Accepts exactly six model numbers; any other value, including 0, returns false.
     */
    public static boolean isModelValid(int number) {
        return number == 10 || number == 20 || number == 30 || number == 40 || number == 50 || number == 80;
    }
}
