package com.galromex.designer.model.creative.text;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Multi-line text item whose lines come from setText().
 */
public class TextLineItem extends BaseTextItem {

    private float halfHeight;

    private String[] lines;


    public TextLineItem() {
        super();
    }

    public TextLineItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
    }


    @Override
    public void draw(Canvas canvas) {
        // Only a positive rotation is applied, around the rect centre.
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(this.rotation, this.rect.centerX(), this.rect.centerY());
            drawLines(canvas);
            canvas.restore();
        } else {
            drawLines(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        // Draws nothing while lines is null or empty. Each line sits one font spacing below the
        // last, and the block is centred on the rect.
        if (lines != null && lines.length > 0) {
            float y = this.rect.centerY() + halfHeight - (lines.length - 1) * this.textPaint.getFontSpacing() * 0.5f;
            for (String line : lines) {
                canvas.drawText(line, this.rect.centerX(), y, this.textPaint);
                y += this.textPaint.getFontSpacing();
            }
        }
    }

    @Override
    public void update() {
        super.update();
        setShadowLayer(this.textPaint);
    }

    @Override
    public void measure(float scale) {
        // super.measure() scales the paint before the bounds are taken. A null text is measured
        // as empty.
        super.measure(scale);
        calculateTextBounds();
        final int defaultPosition = 0;
        final boolean hasParent = (this.parent != null);
        //dependency of parent
        int parentPositionX = hasParent ? this.parent.getPosX() : defaultPosition;
        int parentPositionY = hasParent ? this.parent.getPosY() : defaultPosition;
        int measuredPositionX = (parentPositionX + this.posX);
        int measuredPositionY = (parentPositionY + this.posY);
        //width, height, position
        this.rect.left = (int) (measuredPositionX * scale - this.width * 0.5f);
        this.rect.top = (int) (measuredPositionY * scale - this.height * 0.5f);
        this.rect.right = this.rect.left + this.width;
        this.rect.bottom = this.rect.top + this.height;
        this.rectF.set(this.rect);
    }

    private void calculateTextBounds() {
        Rect textBounds = new Rect();
        // measure() runs before update(), which would otherwise be first to turn null into "".
        if (this.text == null) this.text = "";
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        this.width = Math.round(this.textPaint.measureText(this.text));
        this.height = textBounds.height();
        this.halfHeight = height * 0.5f;
    }


    /**
     * lines is only filled here. Text set through the constructor or deserialization leaves lines
     * null until setText runs, and a null argument throws.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        this.lines = text.split("\n");
    }
}
