/*
 * A template element held only as data: it is a Room entity built on MainBaseItem, and its draw,
 * update and measure do nothing, so it never renders or sizes itself.
 */
package com.galromex.designer.model.remote;

import android.graphics.Canvas;

import androidx.room.Entity;

import com.galromex.designer.model.main.MainBaseItem;

@Entity
public class TemplateItem extends MainBaseItem {

    public TemplateItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty for implement
    }

    @Override
    public void update(int canvasWidth, int canvasHeight) {
        // Empty for implement
    }

    @Override
    public void measure(int canvasWidth, int canvasHeight) {
        // Empty for implement
    }
}
