/*
 * Draws the text along one cubic curve across the item's bounds, from left-centre to right-centre,
 * bent by measuredRound. update() builds the curve from rect, so measure() must set rect first;
 * draw() then paints a fill pass and an optional outline pass along the same path.
 */
package com.galromex.designer.model.creative.text;

import android.graphics.Canvas;
import android.graphics.Path;

public class TextCurveItem extends BaseTextItem {

    private final transient Path path;


    public TextCurveItem() {
        super();
        this.path = new Path();
    }

    public TextCurveItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height, text);
        this.path = new Path();
    }


    @Override
    public void draw(Canvas canvas) {
        if (rotation > 0) {
            canvas.save();
            canvas.rotate(rotation, this.rect.centerX(), this.rect.centerY());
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
        this.path.moveTo(this.rect.left, this.rect.centerY());
        // Both control points sit measuredRound above the centre line and the curve's middle rises
        // three quarters of that: centerY 200 and measuredRound 40 put the controls at 160 and the
        // midpoint at 170. Negative values bend downward; zero gives a straight line.
        int bezierPointY = (this.rect.centerY() - this.measuredRound);
        this.path.cubicTo(this.rect.left, bezierPointY, this.rect.right, bezierPointY, this.rect.right, this.rect.centerY());
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        this.rectF.set(this.rect);
    }
}
