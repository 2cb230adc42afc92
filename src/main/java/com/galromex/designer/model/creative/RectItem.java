/*
 * Rounded rectangle item. Update prepares the fill paint, and draw fills rectF with corner radius
 * measuredRound and then strokes an optional border over it, applying the item's matrix first when
 * isMatrix is true.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectItem extends Item {

    public RectItem() {
    }

    public RectItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        if(isMatrix()) {
            canvas.save();
            withMatrix(canvas);
            // The same measuredRound is used for the x and y radii, so a radius of 0 draws square
            // corners.
            canvas.drawRoundRect(rectF, measuredRound, measuredRound, paint);
            if (border > 0) {
                drawBorder(canvas);
            }
            canvas.restore();
        }else {
            canvas.drawRoundRect(rectF, measuredRound, measuredRound, paint);
            if (border > 0) {
                drawBorder(canvas);
            }

        }
    }

    private void drawBorder(Canvas canvas) {
        // Shadow and shader are removed before the outline is drawn. The paint then stays in
        // stroke style until the next update restores the fill.
        paint.clearShadowLayer();
        paint.setShader(null);
        paint.setColor(parseColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        canvas.drawRoundRect(rectF, measuredRound, measuredRound, paint);
    }

    @Override
    public void update() {
        super.update();
        paint.setColor(parseColor(backgroundColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);
        setShadowLayer(paint);
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        // Copies the measured integer rect into rectF, which both draw and the gradient shader
        // read.
        rectF.set(rect);
    }
}
