/*
 * Draws an item's drawable scaled into its measured pixel bounds, tinted with the background color
 * when one is set and rotated around its center. Nothing is drawn while no drawable is set. This
 * class keeps MainItem's empty update, so measure is the only step needed before draw.
 */
package com.galromex.designer.model.main.image;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.galromex.designer.model.main.MainItem;

public class MainIconItem extends MainItem {

    public MainIconItem(int type, int posX, int posY, int width, int height) {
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
            // Mutating first keeps the color filter from spreading to other drawables that share
            // this one's state; SRC_IN paints the color only where the drawable has pixels.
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
        calculatedWidth = (int) (getDimensionWidth(this.width) * width);
        calculatedHeight = (int) (getDimensionHeight(this.height) * height);
        calculatedPosX = (int) (calculatePosX(width) - calculatedWidth / 2);
        calculatedPosY = (int) (calculatePosY(height) - calculatedHeight / 2);
    }
}
