/*
 * Draws its text along a cubic Bezier curve spanning the item's box. update must run before draw,
 * because it creates the path that draw appends to and refreshes the paint. measure sets the pixel
 * box from the item's relative size and centre.
 */
package com.galromex.designer.model.main.text;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class MainTextCurveItem extends MainBaseTextItem {

    private Path path;

    // Constructor
    public MainTextCurveItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
    }

    @Override
    public void draw(Canvas canvas) {
        this.path.moveTo(this.calculatedPosX, this.calculatedPosY);
        // The curve runs from the box's top-left to its top-right corner. Both control points sit
        // below the end points by round, scaled through getDimensionWidth and multiplied by the
        // canvas height. A positive round bows the text downward and a negative one bows it
        // upward.
        this.path.cubicTo(this.calculatedPosX, this.calculatedPosY + (getDimensionWidth(getRound()) * canvas.getHeight()), this.calculatedPosX + this.calculatedWidth, this.calculatedPosY +  (getDimensionWidth(getRound())  * canvas.getHeight()), this.calculatedPosX + this.calculatedWidth, this.calculatedPosY );

        // Only a positive rotation is applied, about the canvas centre.
        if (this.rotation > 0 ) {
            canvas.save();
            canvas.rotate(this.rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawTextOnPath(this.text, this.path, 0, 0, this.textPaint);
            canvas.restore();
        } else {
            canvas.drawTextOnPath(this.text, this.path, 0, 0, this.textPaint);
        }
    }

    @Override
    public void update(int canvasWidth, int canvasHeight) {
        // Each update starts a new Path, so draw has one to append to.
        this.path = new Path();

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

        this.calculatedWidth = (int) (canvasWidth * getDimensionWidth(this.width));
        this.calculatedHeight = (int) (canvasHeight * getDimensionHeight(this.height));

        this.calculatedPosX = (int) (calculatePosX(canvasWidth) - (this.calculatedWidth / 2));
        this.calculatedPosY = (int) (calculatePosY(canvasHeight) - (this.calculatedHeight / 2));
    }
}
