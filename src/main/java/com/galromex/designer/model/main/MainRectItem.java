/*
 * Draws a filled, anti-aliased rounded rectangle. measure turns the stored size and center into
 * pixel bounds for the canvas size, and update sets the paint color from the background color. On
 * each call, draw copies the bounds into the reused RectF.
 */
package com.galromex.designer.model.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class MainRectItem extends MainItem {

    private Paint paint;

    public MainRectItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);

        this.rectF = new RectF();
        this.paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        rectF.set(calculatedPosX, calculatedPosY, calculatedPosX + calculatedWidth, calculatedPosY + calculatedHeight);

        // Rotation happens around the rectangle's center inside save/restore, so the turned canvas
        // does not affect items drawn after this one.
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, calculatedPosX + calculatedWidth / 2.0f, calculatedPosY + calculatedHeight / 2.0f);
            canvas.drawRoundRect(rectF, round + 10, round, paint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(rectF, round + 10, round, paint);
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
        // calculatePosX gives the center, so half the width is subtracted: a width of 300 centered
        // at 540 gives a left edge of 390.
        calculatedPosX = (int) (calculatePosX(width) - calculatedWidth / 2);
        calculatedPosY = (int) (calculatePosY(height) - calculatedHeight / 2);
    }
}
