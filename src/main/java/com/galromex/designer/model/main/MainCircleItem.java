/*
 * Draws a filled, anti-aliased circle for a design item. measure turns the item's stored size and
 * position into pixel bounds for a given canvas size, and update configures the paint from the
 * background color. draw uses the results of both, so measure and update must run before draw.
 */
package com.galromex.designer.model.main;

import android.graphics.Canvas;
import android.graphics.Paint;

public class MainCircleItem extends MainItem {

    private Paint paint;

    public MainCircleItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);

        this.paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, calculatedPosX + calculatedWidth / 2.0f, calculatedPosY + calculatedHeight / 2.0f);
            // The radius is half the measured width in integer division, so the height plays no
            // part: a width of 201 gives a radius of 100.
            canvas.drawCircle(calculatedPosX + calculatedWidth / 2.0f, calculatedPosY + calculatedHeight / 2.0f, calculatedWidth / 2, paint);
            canvas.restore();
        } else {
            canvas.drawCircle(calculatedPosX + calculatedWidth / 2.0f, calculatedPosY + calculatedHeight / 2.0f, calculatedWidth / 2, paint);
        }
    }

    @Override
    public void update(int width, int height) {
        paint.setColor(parseColor(backgroundColor));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void measure(int width, int height) {
        calculatedWidth = (int) (getDimensionWidth(this.width) * width);
        calculatedHeight = (int) (getDimensionHeight(this.height) * height);
        calculatedPosX = (int) (calculatePosX(width) - calculatedWidth / 2);
        calculatedPosY = (int) (calculatePosY(height) - calculatedHeight / 2);
    }
}
