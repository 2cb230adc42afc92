/*
 * Renders an image item by fitting its drawable into the bounds computed by measure. The drawable
 * is tinted with the background color when one is set and rotated about its center when rotation
 * is positive; with no drawable, draw returns at once. update is inherited and does nothing.
 */
package com.galromex.designer.model.main.image;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.galromex.designer.model.main.MainItem;

public class MainImageItem extends MainItem {

    public MainImageItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }

        rect.set(calculatedPosX, calculatedPosY, calculatedPosX + calculatedWidth, calculatedPosY + calculatedHeight);
        drawable.setBounds(rect);

        if (backgroundColor != null) {
            drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(parseColor(backgroundColor), PorterDuff.Mode.SRC_IN));
        }

        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, calculatedPosX + calculatedWidth / 2.0f, calculatedPosY + calculatedHeight / 2.0f);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            drawable.draw(canvas);
        }
    }

    @Override
    public void measure(int width, int height) {
        // Each size is the value from getDimensionWidth or getDimensionHeight times the canvas
        // side, truncated to int; the position is then moved from the center to the top-left
        // corner.
        calculatedWidth = (int) (getDimensionWidth(this.width) * width);
        calculatedHeight = (int) (getDimensionHeight(this.height) * height);
        calculatedPosX = (int) (calculatePosX(width) - calculatedWidth / 2);
        calculatedPosY = (int) (calculatePosY(height) - calculatedHeight / 2);
    }
}
