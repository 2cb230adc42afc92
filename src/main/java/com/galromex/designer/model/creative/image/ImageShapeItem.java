/*
 * Draws a bitmap clipped to a regular polygon. Each draw builds an offscreen bitmap: the polygon
 * is filled with the background colour or gradient and rotated by the item's rotation, then the
 * bitmap is drawn with SRC_ATOP inside a nested ImageItem's rect, and an optional border is
 * stroked along the same path. The nested item holds the bitmap's position, size and rotation
 * inside the mask. updateMask routes edits to it, and measure scales it together with the item.
 */
package com.galromex.designer.model.creative.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galromex.designer.model.creative.Item;

public class ImageShapeItem extends BaseImageItem {

    /**
     * Reused on every draw; generatePath resets it before adding vertices.
     */
    private final transient Path path = new Path();

    private ImageItem image;

    private int points;

    public ImageShapeItem() {
        super();
        init();
    }

    public ImageShapeItem(int type, int x, int y, int w, int h) {
        super(type, x, y, w, h);
        rect.set(posX, posY, posX + width, posY + height);
        paint.setFilterBitmap(true);
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(maskBitmap(), null, rect, paint);
        } else {
            drawNoImage(canvas);
        }
    }

    @Override
    public void measure(float scale) {
        if (width < IMAGE_MIN_SIZE) width = IMAGE_MIN_SIZE;
        if (height < IMAGE_MIN_SIZE) height = IMAGE_MIN_SIZE;
        super.measure(scale);

        if (image != null) {
            image.measure(scale);
        }

        rectF.set(rect);
    }

    public Bitmap maskBitmap() {
        if (image == null) {
            init();
        }

        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(parseColor(backgroundColor));
        paint.setFilterBitmap(true);
        paint.setPathEffect(new CornerPathEffect(measuredRound));
        paint.setShader(hasActiveGradient() ? gradient.getGradient(new RectF(0, 0, rect.width(), rect.height())) : null);

        generatePath();

        // Only a positive rotation is applied. Zero or a negative value draws the polygon
        // unrotated.
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, rect.width() * 0.5f, rect.height() * 0.5f);
            canvas.drawPath(path, paint);
            canvas.restore();
        } else {
            canvas.drawPath(path, paint);
        }

        paint.setShader(null);

        // SRC_ATOP keeps the polygon's alpha and paints the bitmap only where the polygon already
        // has pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // This local rect shadows the field for the rest of the method, which is why the border
        // rotation below names this.rect.
        Rect rect = image.getRect();
        if (image.getRotation() > 0) {
            canvas.save();
            canvas.rotate(image.getRotation(), rect.centerX(), rect.centerY());
            canvas.drawBitmap(this.bitmap, null, rect, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(this.bitmap, null, rect, paint);
        }

        if (border > 0) {
            paint.setXfermode(null);

            setShadowLayer(paint);
            paint.setStrokeWidth(measuredBorder);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(parseColor(borderColor));

            if (rotation > 0) {
                canvas.save();
                canvas.rotate(rotation, this.rect.width() * 0.5f, this.rect.height() * 0.5f);
                canvas.drawPath(path, paint);
                canvas.restore();
            } else {
                canvas.drawPath(path, paint);
            }
        }

        return bitmap;
    }

    private void generatePath() {
        float x = rect.width() * 0.5f;
        float y = rect.height() * 0.5f;
        // Vertices lie on a circle of radius 0.48 × width around the centre, starting at angle 0
        // on the right and stepping by 2π/points. With width and height 100 and 4 points they are
        // (98,50), (50,98), (2,50) and (50,2), a diamond. Height does not change the radius.
        int radius = (int) (rect.width() * 0.48f);
        double slice = 2 * Math.PI / points;

        path.reset();
        path.moveTo((float) (x + radius * Math.cos(0)), (float) (y + radius * Math.sin(0)));
        for (int i = 1; i < points; i++) {
            double angle = slice * i;

            float newX = (float) (x + radius * Math.cos(angle));
            float newY = (float) (y + radius * Math.sin(angle));

            path.lineTo(newX, newY);
        }
        path.close();
    }

    public void updateMask(int value, FIELD field) {
        if (image != null) {
            switch (field) {
                // Both size fields rescale the nested image from the one value, keeping the
                // bitmap's aspect ratio.
                case WIDTH:
                case HEIGHT:
                    scaleBitmapSize(image, value);
                    break;
                case POS_X:
                    image.setPosX(value);
                    break;
                case POS_Y:
                    image.setPosY(value);
                    break;
                case ROTATION:
                    image.setRotation(value);
                    break;
            }
        }
    }

    @Override
    public void update() {

    }

    public void init() {

        // Without a bitmap, a nested image matching the item's bounds is created and the mask gets
        // its defaults: 8 points, corner round 4 and a white border 4 wide.
        if (bitmap == null) {
            image = new ImageItem(500, posX, posY, width, height);

            points = 8;
            round = 4;

            border = 4;
            borderColor = "#FFFFFF";

        } else {
            if (image == null) {
                image = new ImageItem(500, posX, posY, width, height);
            }

            // A nested image with no src yet is given the bitmap's native size and offset by half
            // the bitmap from the item's position; posX 100 with a 400-wide bitmap gives posX
            // -100. Copying a non-null src afterwards keeps later calls from redoing this
            // placement.
            if (image.getSrc() == null) {
                image.setPosX((int) (posX - bitmap.getWidth() * 0.5));
                image.setPosY((int) (posY - bitmap.getHeight() * 0.5));
                image.setWidth(bitmap.getWidth());
                image.setHeight(bitmap.getHeight());
            }

            image.setSrc(getSrc());
        }
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public Item getImage() {
        return image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }

    public void incrementPoints(int value) {
        // Keeps points within 3 to 12. setPoints sets the value with no such limit.
        points += value;
        if (points < 3) {
            points = 3;
        }
        if (points > 12) {
            points = 12;
        }
    }

}
