/*
 * Base for items drawn from a bitmap. It keeps the source string and a transient decoded bitmap,
 * and offers sizing helpers that take width and height from the bitmap's aspect ratio. The width
 * and height setters enforce a floor of 10 on each side.
 */
package com.galromex.designer.model.creative.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galromex.designer.model.creative.Item;

public abstract class BaseImageItem extends Item {

    public static final int IMAGE_MIN_SIZE = 10;

    protected String src;
    protected transient Bitmap bitmap;

    public BaseImageItem() {
    }

    public BaseImageItem(int type, int posX, int posY, int width, int height) {
        super(type, posX, posY, width, height);
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(Math.max(width, IMAGE_MIN_SIZE));
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(Math.max(height, IMAGE_MIN_SIZE));
    }

    public void updateBitmapSize() {
        if (bitmap == null) return;
        // Keeps the width and derives the height from the bitmap's ratio. For example, width 200
        // with a 400×300 bitmap gives height 150.
        height = (int) (width * ((float) bitmap.getHeight() / (float) bitmap.getWidth()));
    }

    public void setBitmapSize() {
        if (bitmap == null) return;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public void scaleBitmapSize(int value) {
        if (bitmap == null) return;

        // The floor is applied by hand here because the fields are written directly, without going
        // through setWidth.
        width = Math.max(value, IMAGE_MIN_SIZE);
        height = (int) (width * ((float) bitmap.getHeight() / (float) bitmap.getWidth()));
    }

    public void scaleBitmapSize(Item item, int value) {
        if (bitmap == null) return;

        value = Math.max(value, IMAGE_MIN_SIZE);

        // Sizes a different item through that item's own setters, so its overrides of setWidth and
        // setHeight apply.
        item.setWidth(value);
        item.setHeight((int) (value * ((float) bitmap.getHeight() / (float) bitmap.getWidth())));
    }

    protected void drawNoImage(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
    }

}
