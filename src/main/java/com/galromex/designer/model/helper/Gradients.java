/*
 * Holds a list of gradients that is created on first add and kept sorted with the highest id
 * first; removal finds an entry by id rather than by object identity.
 */
package com.galromex.designer.model.helper;

import com.galromex.designer.model.creative.helper.Gradient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Gradients {

    public static final String NAME = "gradients";
    private List<Gradient> items;

    public List<Gradient> getItems() {
        return items;
    }

    public void setItems(List<Gradient> items) {
        this.items = items;
    }

    public int size() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public void addItem(Gradient item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);

        // The comparator returns 1 when o1's id is smaller, which gives descending order: ids 3,
        // 7, 5 end up as 7, 5, 3. Equal ids keep their insertion order because the sort is stable.
        Collections.sort(items, (o1, o2) -> {
            if (o1.getId() != o2.getId()) {
                return o1.getId() < o2.getId() ? 1 : -1;
            }

            return 0;
        });
    }

    public void removeItem(Gradient item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        Gradient found = findById(item.getId());
        if (found != null) {
            items.remove(found);
        }
    }

    /**
     * An id of 0 never matches, so a gradient with id 0 is never removed.
     */
    private Gradient findById(long id) {
        if (id == 0) {
            return null;
        }

        for (Gradient item : items) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }
}
