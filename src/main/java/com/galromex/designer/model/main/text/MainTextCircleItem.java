/*
 * Draws its text along half of an ellipse that fills the item's box. measure must run before draw:
 * it turns the item's relative size and centre into pixel bounds and records the text height,
 * which draw uses to widen the lower arc. update copies color, size, spacing and font onto the
 * shared paint.
 */
package com.galromex.designer.model.main.text;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class MainTextCircleItem extends MainBaseTextItem {

    private final Path path;

    // Constructor
    public MainTextCircleItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);

        this.path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();

        // A non-negative round puts the text on the lower half. On Android's clockwise angles, the
        // arc starts at the left edge (180) and sweeps -180 through the bottom to the right. The
        // oval is grown by the text height on every side.
        if(round >= 0)
        {
            RectF oval = new RectF(this.calculatedPosX - mTextHeight, this.calculatedPosY - mTextHeight, this.calculatedPosX + this.calculatedWidth + mTextHeight, this.calculatedPosY + this.calculatedHeight + mTextHeight);
            path.addArc(oval, 180, -180);

            // Only a positive rotation is applied, and it turns about the canvas centre rather
            // than the item.
            if(this.rotation > 0 ) {
                canvas.save();
                canvas.rotate(this.rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                canvas.drawTextOnPath(this.text, path, 0, 0, this.textPaint);
                canvas.restore();
            } else {
                canvas.drawTextOnPath(this.text, path, 0, 0, this.textPaint);
            }

        } else {

            // A negative round uses the box itself and sweeps from the left through the top to the
            // right, so the text runs over the upper half.
            RectF oval = new RectF(this.calculatedPosX, this.calculatedPosY, this.calculatedPosX + this.calculatedWidth, this.calculatedPosY + this.calculatedHeight);
            path.addArc(oval, -180, 180);

            if(this.rotation > 0 ) {
                canvas.save();
                canvas.rotate(this.rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                canvas.drawTextOnPath(this.text, path, 0, 0, this.textPaint);
                canvas.restore();
            } else {
                canvas.drawTextOnPath(this.text, path, 0, 0, this.textPaint);
            }
        }
    }

    @Override
    public void update(int canvasWidth, int canvasHeight) {
        this.textPaint.setColor(parseColor(this.color));

        this.textPaint.setTextSize(calculateTextSize(this.textSize, canvasWidth));
        this.textPaint.setLetterSpacing(this.textSpace);
        this.textPaint.setTypeface(getFont());
    }

    @Override
    public void measure(int canvasWidth, int canvasHeight) {
        Rect textBounds = new Rect();
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);

        mTextWidth = Math.round(this.textPaint.measureText(this.text));
        mTextHeight = textBounds.height();

        this.calculatedWidth = (int) (canvasWidth * getDimensionWidth(this.width));
        this.calculatedHeight = (int) (canvasHeight * getDimensionHeight(this.height));

        // calculatePosX gives the centre, so half the width is taken off to reach the left edge;
        // for a centre of 500 and a width of 300, the box starts at 350.
        this.calculatedPosX = (int) (calculatePosX(canvasWidth) - (this.calculatedWidth / 2));
        this.calculatedPosY = (int) (calculatePosY(canvasHeight) - (this.calculatedHeight / 2));
    }
}
