package com.galromex.designer.model.design;

import com.galromex.designer.model.base.Model;

/**
 * Fields shared by a saved design and a downloaded template design. Templates keep the server's
 * id; a saved design gets a generated one when it is inserted with id 0.
 */
public class BaseDesign extends Model {

    private int ident;

    private String category;

    private int priority;

    private int model;

    public int getIdent() {
        return ident;
    }

    public void setIdent(int ident) {
        this.ident = ident;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public boolean isModel(int model) {
        return this.model == model;
    }

    /**
     * File name of a saved design's board, from its id: id 7 gives "design_7".
     */
    public String getIdName() {
        return "design_" + getId();
    }

    /**
     * File name of a downloaded template design's board, from its ident: ident 12 gives
     * "template_12".
     */
    public String getIdentName() {
        return "template_" + ident;
    }
}
