/*
 * Draws a shape item from its drawable in the same way as the image items: bounds come from
 * measure, an SRC_IN tint from the background color is optional, rotation is about the center, and
 * nothing is drawn without a drawable.
 */
package com.galromex.designer.model.main.image;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.galromex.designer.model.main.MainItem;

public class MainShapeItem extends MainItem {

    public MainShapeItem(int type, int posX, int posY, int width, int height) {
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
        // Uses the no-argument getDimensionWidth and getDimensionHeight, where the other items
        // pass this.width and this.height; the results are scaled by the canvas size and the
        // position is shifted from the center to the top-left corner.
        calculatedWidth = (int) (getDimensionWidth() * width);
        calculatedHeight = (int) (getDimensionHeight() * height);
        calculatedPosX = (int) (calculatePosX(width) - calculatedWidth / 2);
        calculatedPosY = (int) (calculatePosY(height) - calculatedHeight / 2);
    }
}
