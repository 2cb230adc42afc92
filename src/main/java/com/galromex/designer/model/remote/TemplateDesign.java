/*
 * Describes a downloadable template: the design fields from BaseDesign plus its items and a coin
 * balance. items is marked @Ignore, so Room keeps it out of the table, and it is set only in
 * memory.
 */
package com.galromex.designer.model.remote;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.galromex.designer.model.design.BaseDesign;
import com.galromex.designer.model.design.Design;

import java.util.List;

@Entity
public class TemplateDesign extends BaseDesign {

    @Ignore
    private List<TemplateItem> items;

    private float coins;

    private float active;

    private int recent;

    // GETTERS
    public List<TemplateItem> getItems() {
        return this.items;
    }

    public boolean hasItems() {
        if(this.items == null) {
            return false;
        }

        return this.items.size() > 0;
    }

    /**
     * Copies only ident, name, category, priority and model into a new Design; the items and the
     * coin fields are not carried over.
     */
    public Design getDesign() {
        Design design = new Design();

        design.setIdent(getIdent());
        design.setName(getName());
        design.setCategory(getCategory());
        design.setPriority(getPriority());
        design.setModel(getModel());

        return design;
    }

    public float getCoins() {
        return coins;
    }

    public void setCoins(float coins) {
        this.coins = coins;
    }

    public float getActive() {
        return active;
    }

    public void setActive(float active) {
        this.active = active;
    }

    public int getRecent() {
        return recent;
    }

    public void setRecent(int recent) {
        this.recent = recent;
    }

    /**
     * A template counts as active once active reaches coins. With coins 5 and active 3, it is
     * inactive and getInactiveCoins returns 2.
     */
    public boolean isActive() {
        return this.active >= this.coins ;
    }

    public boolean isRecent() {
        return this.recent > 0;
    }

    public float getInactiveCoins() {
        return this.coins - this.active;
    }
}
