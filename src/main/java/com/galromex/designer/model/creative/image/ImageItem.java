/*
 * Draws a bitmap with an optional shadow, border and rounded corners, or a light grey placeholder
 * when no bitmap is loaded. Shadow, border and image are drawn in that order with one shared
 * paint, so each step sets the paint state it needs. With isMatrix, all three are drawn inside a
 * save and restore around withMatrix.
 */
package com.galromex.designer.model.creative.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageItem extends BaseImageItem {

    public ImageItem() {
        super();
        paint.setFilterBitmap(true);
    }

    public ImageItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
        // Fills rect from position and size at once, so it holds the item's bounds before the
        // first measure.
        rect.set(posX, posY, posX + width, posY + height);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            drawBitmap(canvas);
        } else {
            drawNoImage(canvas);
        }
    }

    private void drawBitmap(Canvas canvas) {

        if (isMatrix()) {
            canvas.save();
            withMatrix(canvas);

            if (shadow != null && shadow.getRadius() > 0) {
                drawShadow(canvas);
            }

            if (border > 0) {
                drawBorder(canvas);
            }

            // Cleared so the bitmap does not cast a second shadow over the shape drawn beneath it.
            paint.clearShadowLayer();
            canvas.drawBitmap(round > 0 ? roundBitmap() : bitmap, null, rectF, paint);
            canvas.restore();
        } else {

            if (shadow != null && shadow.getRadius() > 0) {
                drawShadow(canvas);
            }

            if (border > 0) {
                drawBorder(canvas);
            }

            paint.clearShadowLayer();
            canvas.drawBitmap(round > 0 ? roundBitmap() : bitmap, null, rectF, paint);
        }
    }

    private void drawShadow(Canvas canvas) {
        setShadowLayer(paint);
        // FILL_AND_STROKE with the border width grows the shadow shape by half the border on each
        // side, so it matches the outer edge of the stroked border.
        paint.setStrokeWidth(measuredBorder);
        paint.setColor(parseColor(backgroundColor));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRoundRect(rectF, measuredRound, measuredRound, paint);
        // The bitmap is drawn with this paint, so it must not keep the background's alpha.
        paint.setAlpha(255);
    }

    private void drawBorder(Canvas canvas) {
        paint.clearShadowLayer();
        paint.setColor(parseColor(borderColor));
        // setColor takes its alpha from the colour, so alpha is forced back to fully opaque here.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(measuredBorder);
        canvas.drawRoundRect(rectF, measuredRound, measuredRound, paint);
    }

    public Bitmap roundBitmap() {
        // Builds the rounded image offscreen at the measured size. It fills a rounded rectangle in
        // the background colour, then draws the bitmap with SRC_IN so the bitmap shows only inside
        // the corners. A new bitmap is made on every draw while round is above 0.
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(parseColor(backgroundColor));
        paint.setFilterBitmap(true);

        RectF rect = new RectF(0, 0, this.rect.width(), this.rect.height());
        canvas.drawRoundRect(rect, measuredRound, measuredRound, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.bitmap, null, rect, paint);

        return bitmap;
    }

    @Override
    public void update() {
        paint.setFilterBitmap(true);
    }

    @Override
    public void measure(float scale) {
        // Clamps the raw size to the minimum before the base measure reads it.
        if (width < IMAGE_MIN_SIZE) width = IMAGE_MIN_SIZE;
        if (height < IMAGE_MIN_SIZE) height = IMAGE_MIN_SIZE;
        super.measure(scale);

        rectF.set(rect);
    }

    public boolean isFlipped() {
        return false;
    }

}
