/*
 * Regular polygon item. Update sets up the fill paint and rebuilds the path from the current rect
 * and point count, and draw then fills that path, optionally under a matrix, and strokes a border
 * over it. The point count is kept between 3 and 12 by incrementPoints.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

public class PolygonItem extends Item {

    /**
     * Transient, so it is left out of serialization; generatePath rebuilds it from rect and
     * points.
     */
    private final transient Path path = new Path();
    private int points;

    public PolygonItem() {
        // The no-arg constructor uses EVEN_ODD filling, while the sized constructor uses WINDING;
        // for this simple convex path both fill the same area.
        path.setFillType(Path.FillType.EVEN_ODD);
        points = 8;
    }

    public PolygonItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
        path.setFillType(Path.FillType.WINDING);
        points = 8;
    }

    @Override
    public void draw(Canvas canvas) {
        if(isMatrix()) {
            canvas.save();
            withMatrix(canvas);
            canvas.drawPath(path, paint);
            if (border > 0) {
                drawBorder(canvas);
            }
            canvas.restore();
        }else {
            canvas.drawPath(path, paint);
            if (border > 0) {
                drawBorder(canvas);
            }

        }
    }

    private void drawBorder(Canvas canvas) {
        paint.clearShadowLayer();
        paint.setColor(parseColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        paint.setShader(null);
        // Rounds the stroke's corners with the measured round radius, the same effect update sets
        // on the fill.
        paint.setPathEffect(new CornerPathEffect(measuredRound));
        canvas.drawPath(path, paint);
    }

    @Override
    public void update() {
        super.update();
        paint.setColor(parseColor(backgroundColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new CornerPathEffect(measuredRound));
        setShadowLayer(paint);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);

        // The path is rebuilt after the paint changes, so a change to rect or points appears only
        // after update or getPath.
        generatePath();
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        rectF.set(rect);
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Rebuilds the path on each call, so callers get one that matches the current rect and point
     * count.
     */
    public Path getPath() {
        generatePath();
        return path;
    }

    private void generatePath() {
        // The radius is 48% of the width, cut down to an integer, so a width of 100 gives 48. The
        // height is not used.
        final int r = (int) (rect.width() * 0.48f);
        final double segment = 2 * Math.PI / points;

        path.reset();
        // First Point
        path.moveTo((float) (rect.centerX() + r * Math.cos(0 * segment)), (float) (rect.centerY() + r * Math.sin(0 * segment)));

        for(int i = 1; i < points; i++) {
            path.lineTo((float) (rect.centerX() + r * Math.cos(i * segment)), (float) (rect.centerY() + r * Math.sin(i * segment)));
        }

        path.close();
    }

    public void incrementPoints(int points) {
        this.points = this.points + points;
        // Clamps the result, so adding 10 to 8 gives 12 and adding -9 gives 3; setPoints does not
        // clamp.
        if(this.points < 3) this.points = 3;
        if(this.points > 12) this.points = 12;
    }
}
