/*
 * Line item drawn horizontally across its rect's vertical center, using a stroke paint that update
 * builds from the border color and border width.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineItem extends Item {

    public LineItem() {
    }

    public LineItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only a positive rotation turns the canvas, about the rect center; save and restore keep
        // the turn away from later drawing.
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
            canvas.drawLine(rect.left, rect.centerY(), rect.right,
                    rect.centerY(), paint);
            canvas.restore();
        } else {
            canvas.drawLine(rect.left, rect.centerY(), rect.right,
                    rect.centerY(), paint);
        }

    }


    @Override
    public void update() {
        super.update();
        // A line has no fill, so the border color and measured border width supply its color and
        // thickness.
        paint.setColor(parseColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        // Copies the measured integer rect into rectF, which the gradient shader uses as its area.
        rectF.set(rect);
    }
}
