/*
 * Draws the text along half of the ellipse inscribed in the item's bounds, choosing the lower or
 * upper half by the sign of measuredRound. measure() copies the bounds into rectF, which update()
 * uses for both the arc and the gradient, so measure() has to run first.
 */
package com.galromex.designer.model.creative.text;

import android.graphics.Canvas;
import android.graphics.Path;

public class TextCircleItem extends BaseTextItem {

    private final transient Path path;


    public TextCircleItem() {
        super();
        this.path = new Path();
    }

    public TextCircleItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
        this.path = new Path();
    }


    @Override
    public void draw(Canvas canvas) {
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(this.rotation, this.rectF.centerX(), this.rectF.centerY());
            canvas.drawTextOnPath(this.text, this.path, 0, 0, this.textPaint);
            if (this.border > 0) drawBorder(canvas);
            canvas.restore();
        } else {
            canvas.drawTextOnPath(this.text, this.path, 0, 0, this.textPaint);
            if (this.border > 0) drawBorder(canvas);
        }
    }

    private void drawBorder(Canvas canvas) {
        initBorder();
        canvas.drawTextOnPath(this.text, this.path, 0, 0, this.textPaint);
    }

    @Override
    public void update() {
        super.update();
        setShadowLayer(this.textPaint);
        this.textPaint.setShader(hasActiveGradient() ? this.gradient.getGradient(this.rectF) : null);
        this.path.reset();
        // Arc angles run clockwise from the right with y pointing down, so starting at 180 and
        // sweeping -180 goes from left through the bottom to the right, while -180 sweeping 180
        // goes from left through the top to the right.
        if (this.measuredRound >= 0) {
            this.path.addArc(this.rectF, 180, -180);
        } else {
            this.path.addArc(this.rectF, -180, 180);
        }
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        this.rectF.set(this.rect);
    }
}
