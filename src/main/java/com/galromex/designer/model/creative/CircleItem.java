/*
 * Circle shape item: measure sizes it, update prepares the fill paint, draw paints the fill and
 * then an optional border.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleItem extends Item {

    private float radius;

    public CircleItem() {
    }

    public CircleItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw relies on update having set fill style, color and shader; drawBorder switches the
        // shared paint to stroke and leaves it that way.
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        if (border > 0) {
            drawBorder(canvas);
        }
    }

    /**
     * Shadow and shader are cleared so the outline is a plain stroke in the border color.
     */
    private void drawBorder(Canvas canvas) {
        paint.setColor(parseColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        paint.clearShadowLayer();
        paint.setShader(null);
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
    }

    @Override
    public void update() {
        super.update();
        setShadowLayer(paint);
        paint.setColor(parseColor(backgroundColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);

    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        rectF.set(rect);
        // Only the width sets the radius: a 100 by 60 rect gives radius 50, centered in the rect.
        radius = rectF.width() * .5f;
    }
}
