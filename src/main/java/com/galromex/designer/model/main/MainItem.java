/*
 * Room entity base for items placed on a design. The stored fields come from MainBaseItem, while
 * the pixel bounds below are @Ignore'd and recomputed by subclasses in measure. The default
 * update, measure and draw do nothing.
 */
package com.galromex.designer.model.main;

import android.graphics.Canvas;

import androidx.room.Entity;
import androidx.room.Ignore;

@Entity
public class MainItem extends MainBaseItem {

    @Ignore
    protected int calculatedWidth;
    @Ignore
    protected int calculatedHeight;
    @Ignore
    protected int calculatedPosX;
    @Ignore
    protected int calculatedPosY;

    @Ignore
    public MainItem(int width, int height) {
        super(0, 0, 0, width, height);
    }

    public MainItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    public boolean isTextType() {
        return type == 5 || type == 6 || type == 7;
    }

    /**
     * Changes the layer by one with no bounds check, so repeated calls can push it below zero.
     */
    public void indexUp() {
        layer++;
    }

    public void indexDown() {
        layer--;
    }

    @Override
    public void update(int width, int height) {
    }

    @Override
    public void measure(int width, int height) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    public boolean isBackgroundColor(String color) {
        if (getBackgroundColor() == null || color == null) {
            return false;
        }

        return getBackgroundColor().equals(color);
    }
}
