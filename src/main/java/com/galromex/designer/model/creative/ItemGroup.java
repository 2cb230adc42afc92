/*
 * Container item that owns an ordered child list and tracks one active, selected child. Draw,
 * update and measure walk the children in list order. While measuring, each child gets this group
 * as its parent and is measured first, and a non-main group then replaces its own rectF with the
 * union of the children's rectF. The active and main flags are transient, so serialization leaves
 * them out.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup extends Item {

    private List<Item> childs;

    /**
     * The child that is selected; addChild, removeChild and nextItem move it.
     */
    private transient Item active;

    /**
     * When true, measure keeps the group's own rect instead of fitting it around the children.
     */
    private transient boolean main;

    public ItemGroup() {

    }

    public ItemGroup(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
    }

    public List<Item> getChilds() {
        return childs;
    }

    public void setChilds(List<Item> childs) {
        this.childs = childs;
    }

    /**
     * A null list and an empty list both count as having no children.
     */
    public boolean hasChilds() {
        if (childs == null) return false;
        return childs.size() > 0;
    }

    public int size() {
        if (childs == null) return 0;
        return childs.size();
    }


    @Override
    public void draw(Canvas canvas) {
        if (hasChilds()) {
            for (Item item : childs) {
                item.draw(canvas);
            }
        }
    }


    @Override
    public void update() {
        if (hasChilds()) {
            for (Item item : childs) {
                item.update();
            }
        }
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        // Starts from the group's own measured rect; this stays the result when there are no
        // children or the group is main.
        rectF.set(rect);

        if (!hasChilds()) return;

        boolean boundsSet = false;

        for (Item child : childs) {
            child.setParent(this);
            // The child must be measured before its rectF is read below.
            child.measure(scale);

            if (!isMain()){

                if (!boundsSet)
                {
                    // The first child seeds the bounds, and each later child only widens them. For
                    // example, children (0,0,10,10) and (5,5,20,30) give (0,0,20,30).
                    rectF.set(child.rectF);
                    boundsSet = true;
                    continue;
                }
                calculateBounds(child.rectF);
            }

        }
    }

    /**
     * Widens each edge of rectF outward to cover the child's edge; it never shrinks them.
     */
    private void calculateBounds(RectF rectF_child) {
        if(rectF != null && rectF_child != null) {
            if(rectF_child.top < rectF.top)
                rectF.top = rectF_child.top;

            if(rectF_child.bottom > rectF.bottom)
                rectF.bottom = rectF_child.bottom;

            if(rectF_child.left< rectF.left)
                rectF.left = rectF_child.left;

            if(rectF_child.right > rectF.right)
                rectF.right = rectF_child.right;

        }
    }


    public Item getActive() {
        return active;
    }

    public void setActive(Item active) {
        this.active = active;
    }



    /**
     * Deselects the previous active child, so the newest child becomes the only selected one. Its
     * index is the list size after adding, so the first child gets 1.
     */
    public void addChild(Item item) {
        if(childs == null)
        {
            childs =  new ArrayList<>();
        }

        if(active != null) {
            active.setSelected(false);
        }
        item.setSelected(true);
        childs.add(item);
        active = item;
        item.setParent(this);
        item.setIndex(childs.size());
    }

    public Item getChild(int i) {
        if(childs == null) return null;

        // Any index outside 0 to size minus one returns null rather than throwing.
        if(i < childs.size() && i >= 0) return childs.get(i);

        return null;
    }


    public void removeChild(Item item) {
        if (childs == null) return;

        if (childs.contains(item)) {
            // Records the position before the removed child, which becomes active if the removed
            // child was active. Removing the active child at index 2 makes index 1 active.
            int i = childs.indexOf(item);
            i--;
            childs.remove(item);
            if (active == item) {
                if (i >= 0 && i < childs.size()) {
                    active = childs.get(i);
                }
            }
        }
    }

    /**
     * Moves the selection by step. Going past either end jumps to the opposite end instead of
     * wrapping by the remainder. With 3 children and index 2 active, step 1 gives index 3, so
     * child 0 is chosen. From index 0, step -1 picks the last child.
     */
    public void nextItem(int step) {
        if (childs == null || childs.size() == 0) return;

        if (active == null) {
            active = childs.get(0);
            active.setSelected(true);
        } else {
            active.setSelected(false);

            int index = childs.indexOf(active) + step;

            if (index >= childs.size()) {
                active = childs.get(0);
                active.setSelected(true);
            } else if (index < 0) {
                active = childs.get(childs.size() - 1);
                active.setSelected(true);
            } else {
                active = childs.get(index);
                active.setSelected(true);
            }
        }
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
