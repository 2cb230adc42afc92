package com.galromex.designer.model.remote;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded shape (type 1) or image (type 2) of one model. The id is the server's id; active
 * is filled from the "Resource" activator rows when read.
 */
@Entity
public class Resource {

    @PrimaryKey
    private int id;

    private int model;

    private int type;

    private String category;

    private String path;

    private float coins;

    private float active;

    private int recent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The image file of the resource: path "icons/a" gives "icons/a.png".
     */
    public String getExtensionPath() {
        return path + ".png";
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

    public boolean isActive() {
        return this.active >= this.coins;
    }

    public boolean isRecent() {
        return this.recent > 0;
    }

    public float getInactiveCoins() {
        return this.coins - this.active;
    }
}
