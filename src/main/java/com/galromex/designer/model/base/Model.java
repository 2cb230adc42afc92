package com.galromex.designer.model.base;

import androidx.room.PrimaryKey;

/**
 * Base of the stored and sent models: a generated id and a name.
 */
public class Model {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String name;

    public Model() {
    }

    public Model(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
