/*
 * A list of colour strings created on the first add or remove; getItems returns null until then.
 */
package com.galromex.designer.model.helper;

import java.util.ArrayList;
import java.util.List;

public class Colors {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void addItem(String item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
    }

    public void removeItem(String item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Removes only the first equal entry.
        items.remove(item);
    }
}
