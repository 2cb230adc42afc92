/*
 * Draws its text as one straight line at the item's position, rotated about that point. update
 * must precede measure, because it replaces null text with an empty string before measure reads
 * its length.
 */
package com.galromex.designer.model.main.text;

import android.graphics.Canvas;
import android.graphics.Rect;

public class MainTextSimpleItem extends MainBaseTextItem {

    // Constructor
    public MainTextSimpleItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // With the paint centered, the anchor is the text's horizontal centre on its baseline.
        // Rotation turns about this point, and a rotation of zero leaves the text unchanged.
        canvas.rotate(this.rotation, this.calculatedPosX, this.calculatedPosY);
        canvas.drawText(this.text, this.calculatedPosX, this.calculatedPosY, this.textPaint);
        canvas.restore();
    }

    @Override
    public void update(int canvasWidth, int canvasHeight) {
        if(this.text == null) {
            this.text = "";
        }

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

        // Unlike the curved items, no half-width is taken off here, because the centered paint
        // already places the text around this point.
        this.calculatedPosX = (int) calculatePosX(canvasWidth);
        this.calculatedPosY = (int) calculatePosY(canvasHeight);
    }
}
