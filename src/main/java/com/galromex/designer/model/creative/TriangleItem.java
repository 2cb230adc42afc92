/*
 * Right-pointing triangle item. Update sets the corner effect, shadow and shader and rebuilds the
 * path. Draw sets the fill color and style, fills the path, optionally strokes the border, with a
 * rotation about the rect center when rotation is positive, and then calls the superclass draw.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

public class TriangleItem extends Item {

    private final transient Path path = new Path();


    public TriangleItem() {
        // Transient path rebuilt by generatePath on every update.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public TriangleItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
        path.setFillType(Path.FillType.EVEN_ODD);
    }


    @Override
    public void draw(Canvas canvas) {
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
            // Fill color and style are set here on every draw, not in update, so a border stroke
            // from the last draw is replaced before filling.
            paint.setColor(parseColor(backgroundColor));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            if (border > 0) {
                drawBorder(canvas);
            }

            canvas.restore();
        } else {
            paint.setColor(parseColor(backgroundColor));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            if (border > 0) {
                drawBorder(canvas);
            }
        }

        // Runs after the canvas has been restored, so the superclass drawing is not rotated.
        super.draw(canvas);
    }

    private void drawBorder(Canvas canvas) {
        paint.setColor(parseColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        paint.clearShadowLayer();
        paint.setShader(null);
        // Stroke corners are rounded by the measured round radius, like the fill.
        paint.setPathEffect(new CornerPathEffect(measuredRound));
        canvas.drawPath(path, paint);
    }


    @Override
    public void update() {
        super.update();
        paint.setPathEffect(new CornerPathEffect(measuredRound));
        setShadowLayer(paint);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);
        // The path is rebuilt from the current rect, so a new measure shows up only after update
        // runs.
        generatePath();
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        rectF.set(rect);
    }

    private void generatePath() {
        path.reset();

        // Triangle pointing to the right
        path.moveTo(rect.left, rect.top);
        // The left edge spans the full height, and the tip sits at the middle of the right edge. A
        // rect of (0,0,90,60) gives vertices (0,0), (0,60) and (90,30).
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.right, rect.centerY());
        path.close();
    }

}
