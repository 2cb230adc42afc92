/*
 * Draws a shape bitmap as a single-colour silhouette. update installs a SRC_IN colour filter with
 * the background colour, so only the bitmap's alpha shapes the result, and draw paints it into
 * rectF, through the item's matrix when isMatrix is set. An active gradient replaces the flat
 * colour through an offscreen bitmap.
 */
package com.galromex.designer.model.creative.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ShapeItem extends BaseImageItem {

    public ShapeItem() {
        super();
    }

    public ShapeItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) return;

        Bitmap draw = bitmap;
        if (hasActiveGradient()) {
            draw = drawGradientBitmap();
        }

        if (isMatrix()) {
            canvas.save();
            withMatrix(canvas);
            canvas.drawBitmap(draw, null, rectF, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(draw, null, rectF, paint);
        }
    }

    @Override
    public void update() {
        super.update();

        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(new PorterDuffColorFilter(parseColor(backgroundColor), PorterDuff.Mode.SRC_IN));
        paint.setFilterBitmap(true);
    }

    public Bitmap drawGradientBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, height);

        // Drawing here still applies the tint; then the gradient rectangle is painted with SRC_IN
        // so it lands only on the shape's pixels. Clearing the filter and xfermode on the shared
        // paint affects every later draw until update runs again.
        canvas.drawBitmap(this.bitmap, null, rectF, paint);
        paint.setColorFilter(null);
        paint.setShader(hasActiveGradient() ? gradient.getGradient(rectF) : null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(rectF, paint);
        paint.setShader(null);
        paint.setXfermode(null);

        return bitmap;
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);

        rectF.set(rect);
    }

}
