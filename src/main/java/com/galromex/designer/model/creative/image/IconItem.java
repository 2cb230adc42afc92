/*
 * Draws a bitmap tinted with the background colour. update installs a SRC_IN colour filter that
 * keeps the bitmap's alpha but replaces its colours, and draw paints the result into rectF. With
 * an active gradient, draw first builds an offscreen copy whose visible pixels are filled with the
 * gradient.
 */
package com.galromex.designer.model.creative.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class IconItem extends BaseImageItem {

    public IconItem() {
        super();
    }

    public IconItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) return;

        Bitmap draw = bitmap;
        if (hasActiveGradient()) {
            draw = drawGradientBitmap();
        }

        // save and restore keep the transform applied by withMatrix from reaching later drawing on
        // this canvas.
        if (isMatrix()) {
            canvas.save();
            withMatrix(canvas);
            canvas.drawBitmap(draw, null, rectF, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(draw, null, rectF, paint);
        }

    }

    public Bitmap drawGradientBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, height);

        // This draw still uses the tint filter from update. The filter is then cleared on the
        // shared paint, so the composed bitmap is not tinted again; the tint does not come back
        // until update runs. The SRC_IN rectangle puts the gradient only where the icon has
        // pixels.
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
    public void update() {
        super.update();

        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(new PorterDuffColorFilter(parseColor(backgroundColor), PorterDuff.Mode.SRC_IN));
        paint.setFilterBitmap(true);
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);

        rectF.set(rect);
    }
}
