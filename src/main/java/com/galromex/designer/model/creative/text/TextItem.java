/*
 * Draws one line of text in a box sized from the text itself, replacing any stored width and
 * height. measure() scales the font, measures the text and centres a box of that size on the
 * scaled position; update() restyles the paint; draw() paints a fill pass and an optional outline
 * pass at one baseline, under skew and rotation when isMatrix() holds.
 */
package com.galromex.designer.model.creative.text;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class TextItem extends BaseTextItem {

    private float halfHeight;


    public TextItem() {
        super();
    }

    public TextItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
    }


    @Override
    public void draw(Canvas canvas) {
        if (isMatrix()) {
            canvas.save();
            withMatrix(canvas);
            // The baseline sits half the ink height below the centre, which centres glyphs that
            // stay above the baseline; the paint's alignment decides whether the text starts,
            // centres or ends at the x centre.
            canvas.drawText(this.text, this.rect.centerX(), this.rect.centerY() + halfHeight, this.textPaint);
            if (this.border > 0) drawBorder(canvas);
            canvas.restore();
        } else {
            canvas.drawText(this.text, this.rect.centerX(), this.rect.centerY() + halfHeight, this.textPaint);
            if (this.border > 0) drawBorder(canvas);
        }
    }

    private void drawBorder(Canvas canvas) {
        initBorder();
        canvas.drawText(this.text, this.rect.centerX(), this.rect.centerY() + halfHeight, this.textPaint);
    }

    @Override
    public void update() {
        super.update();
        setShadowLayer(this.textPaint);
        this.textPaint.setShader(hasActiveGradient() ? this.gradient.getGradient(this.rectF) : null);
        // Resets the stroke width that initBorder() left from the previous outline pass.
        this.textPaint.setStrokeWidth(0);
    }

    @Override
    public void measure(float scale) {
        measureText(scale);
        calculateTextBounds();
        final int defaultPosition = 0;
        final boolean hasParent = (this.parent != null);
        //dependency of parent
        int parentPositionX = hasParent ? this.parent.getPosX() : defaultPosition;
        int parentPositionY = hasParent ? this.parent.getPosY() : defaultPosition;
        // The position is the box centre, offset by the parent's position if any, and is scaled
        // while width and height are not, since they come from the scaled font: parent 20, posX
        // 80, scale 2 and width 60 give left 170, right 230.
        int measuredPositionX = (parentPositionX + this.posX);
        int measuredPositionY = (parentPositionY + this.posY);
        //width, height, position
        this.rect.left = (int) (measuredPositionX * scale - this.width * 0.5f);
        this.rect.top = (int) (measuredPositionY * scale - this.height * 0.5f);
        this.rect.right = this.rect.left + this.width;
        this.rect.bottom = this.rect.top + this.height;
        measureRest(scale);
        this.rectF.set(this.rect);
    }

    /**
     * A null text is measured as empty, since measure() runs before update(). Width is the rounded
     * advance width and height is the tight ink height.
     */
    private void calculateTextBounds() {
        Rect textBounds = new Rect();
        if (this.text == null) this.text = "";
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        this.width = Math.round(this.textPaint.measureText(this.text));
        this.height = textBounds.height();
        this.halfHeight = height * 0.5f;
    }


    @Override
    protected void withMatrix(Canvas canvas) {
        // canvas.setMatrix replaces the canvas transform rather than adding to it; skew is applied
        // first and rotation after, both about the box centre.
        if (skewX != 0 || skewY != 0) {
            Matrix matrix = new Matrix();
            matrix.mapRect(rectF);
            matrix.preSkew(skewX, skewY, this.rect.centerX(), this.rect.centerY());
            if (rotation != 0) {
                matrix.postRotate(rotation, this.rect.centerX(), this.rect.centerY());
            }
            canvas.setMatrix(matrix);
        } else {
            if (rotation != 0) {
                canvas.rotate(rotation, this.rectF.centerX(), this.rectF.centerY());
            }
        }
    }

}
