/*
 * Holds the shared state and geometry of a board item: the stored layout and style fields, and the
 * transient paint and bounds that a subclass draws with. measure turns the design position into
 * pixel bounds in rect by adding the parent's position and scaling, and then measureRest scales
 * round, border and shadow. setShadowLayer reads that measured state, so measure must run first.
 * withMatrix, the grid helpers and onTouch work on rectF, which this class does not set, and draw
 * and update do nothing here. increment is the single entry for nudging a field, and it goes
 * through the setters, which a subclass may override.
 */
package com.galromex.designer.model.creative;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.creative.helper.Shadow;

/**
 * Base of every board item. posX and posY are the centre, relative to the parent's position;
 * the stored fields are saved with the design, the transient ones are drawing state rebuilt by
 * measure() and update().
 */
public class Item {

    /**
     * The fields that increment can change; POINTS is not handled here and falls to the default
     * case.
     */
    public enum FIELD {
        POS_X, POS_Y, WIDTH, HEIGHT, SIZE, ROTATION, ROUND, BORDER, SKEW_X, SKEW_Y, POINTS
    }

    /**
     * Type code as the is...Type checks read it: 100 group, 250 circle, 400 to 499 text, 500 to
     * 599 image.
     */
    protected int type;

    protected int posX;
    protected int posY;
    protected int width;
    protected int height;

    protected int rotation;
    protected int round;
    protected int border;
    protected float skewX;
    protected float skewY;
    /**
     * Stacking position changed by updateIndex; nothing here keeps it within a range.
     */
    protected int index;

    /**
     * Colours are kept as strings; parseColor turns one into a colour int.
     */
    protected String color;
    protected String backgroundColor;
    protected String borderColor;

    protected Gradient gradient;
    protected Shadow shadow;

    /**
     * Field initialisers run for both constructors, so these drawing objects are never null, even
     * on an item made by the no-argument constructor.
     */
    protected transient Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected transient Rect rect = new Rect();
    protected transient RectF rectF = new RectF();
    /**
     * Null for a top-level item, in which case measure adds 0 for the parent offset.
     */
    protected transient Item parent;
    protected transient boolean selected;

    /** Only its parseColor is used: items parse colours as gradient stops do. */
    private static final Gradient COLORS = new Gradient(false);

    /**
     * Round, border and shadow at the board scale, set by measureRest. The shadow values keep
     * their last numbers when shadow is null.
     */
    protected transient int measuredRound;
    protected transient int measuredBorder;
    protected transient float measuredShadowRadius;
    protected transient float measuredShadowDeltaX;
    protected transient float measuredShadowDeltaY;

    public Item() {
    }

    public Item(int type, int posX, int posY, int width, int height) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
    }

    public void update() {
    }

    /**
     * Example with scale 0.5, parent at (100, 50), posX 20, posY 10, width 80 and height 40: the
     * measured size is 40 by 20, left is 120 * 0.5 - 20 = 40, top is 60 * 0.5 - 10 = 20, right is
     * 80 and bottom is 40.
     */
    public void measure(float scale) {
        int parentX = parent != null ? parent.getPosX() : 0;
        int parentY = parent != null ? parent.getPosY() : 0;
        // The size is truncated once and right and bottom are built from it, so right minus left
        // equals the scaled size exactly.
        int measuredWidth = (int) (width * scale);
        int measuredHeight = (int) (height * scale);

        rect.left = (int) ((parentX + posX) * scale - measuredWidth * 0.5f);
        rect.top = (int) ((parentY + posY) * scale - measuredHeight * 0.5f);
        rect.right = rect.left + measuredWidth;
        rect.bottom = rect.top + measuredHeight;

        measureRest(scale);
    }

    /**
     * The int casts truncate, so a round of 3 at scale 0.5 becomes 1.
     */
    protected void measureRest(float scale) {
        measuredRound = (int) (round * scale);
        measuredBorder = (int) (border * scale);
        if (shadow != null) {
            measuredShadowRadius = shadow.getRadius() * scale;
            measuredShadowDeltaX = shadow.getDeltaX() * scale;
            measuredShadowDeltaY = shadow.getDeltaY() * scale;
        }
    }

    /**
     * True exactly when withMatrix would change the canvas.
     */
    public boolean isMatrix() {
        return rotation != 0 || skewX != 0 || skewY != 0;
    }

    /**
     * Rotates and skews the canvas about the centre of rectF; callers save and restore it.
     */
    protected void withMatrix(Canvas canvas) {
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        if (rotation != 0) {
            canvas.rotate(rotation, cx, cy);
        }
        // Skew works about the origin, so the canvas is moved to the centre and back around it,
        // which keeps the centre in place. Rotation is applied before skew.
        if (skewX != 0 || skewY != 0) {
            canvas.translate(cx, cy);
            canvas.skew(skewX, skewY);
            canvas.translate(-cx, -cy);
        }
    }

    public int parseColor(String col) {
        return COLORS.parseColor(col);
    }

    /**
     * With no shadow the layer is cleared, so a paint used before does not keep a shadow from an
     * earlier call.
     */
    public void setShadowLayer(Paint paint) {
        if (hasShadow()) {
            paint.setShadowLayer(measuredShadowRadius, measuredShadowDeltaX, measuredShadowDeltaY, parseColor(shadow.getColor()));
        } else {
            paint.clearShadowLayer();
        }
    }

    /**
     * The frame of the active item.
     */
    public void gridLine(Canvas canvas) {
        // A new paint on each call: a blue stroke 2 screen pixels wide that does not follow the
        // board scale.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2f);
        p.setColor(Color.BLUE);
        canvas.drawRect(rectF, p);
    }

    /**
     * Points on the corners and the centre of the active item.
     */
    public void gridCircles(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLUE);
        // Radius 8 in screen pixels, drawn at the four corners and the centre.
        float r = 8f;
        canvas.drawCircle(rectF.left, rectF.top, r, p);
        canvas.drawCircle(rectF.right, rectF.top, r, p);
        canvas.drawCircle(rectF.left, rectF.bottom, r, p);
        canvas.drawCircle(rectF.right, rectF.bottom, r, p);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), r, p);
    }

    /**
     * True when the touch falls inside the measured bounds; rect is already at the board scale.
     */
    public boolean onTouch(MotionEvent event, float scale) {
        // Hit test against the axis-aligned rectF, without the rotation or skew that withMatrix
        // applies.
        return rectF.contains(event.getX(), event.getY());
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public boolean isGroupType() {
        return type == 100;
    }

    public boolean isCircleType() {
        return type == 250;
    }

    public boolean isTextType() {
        return type >= 400 && type < 500;
    }

    public boolean isImageType() {
        return type >= 500 && type < 600;
    }

    public boolean hasGradient() {
        return gradient != null;
    }

    public boolean hasActiveGradient() {
        return gradient != null && gradient.isActive();
    }

    public boolean hasShadow() {
        return shadow != null;
    }

    public boolean isBackgroundColor(String color) {
        return backgroundColor != null && backgroundColor.equals(color);
    }

    /**
     * Moves the field by sign * step. Skew moves in hundredths, the border stays at 0 or more and
     * size keeps the ratio of width to height. Fields an item does not hold (points) are left to
     * the subclass.
     */
    public void increment(FIELD field, int sign, int step) {
        // Example: sign -1 and step 5 give value -5; on SKEW_X that moves the skew by -0.05.
        int value = sign * step;
        switch (field) {
            case POS_X:
                setPosX(posX + value);
                break;
            case POS_Y:
                setPosY(posY + value);
                break;
            case WIDTH:
                setWidth(width + value);
                break;
            case HEIGHT:
                setHeight(height + value);
                break;
            case SIZE:
                // Height over width before the change, or 1 when width is 0, to avoid dividing by
                // zero. Example: 200 by 100 with value 20 gives ratio 0.5, then width 220 and
                // height 110.
                float ratio = width != 0 ? (float) height / width : 1f;
                setWidth(width + value);
                setHeight(Math.round(width * ratio));
                break;
            case ROTATION:
                setRotation(rotation + value);
                break;
            case ROUND:
                setRound(round + value);
                break;
            case BORDER:
                // Clamped at 0, so a border of 2 with value -5 becomes 0.
                setBorder(Math.max(border + value, 0));
                break;
            case SKEW_X:
                setSkewX(skewX + value * 0.01f);
                break;
            case SKEW_Y:
                setSkewY(skewY + value * 0.01f);
                break;
            default:
                break;
        }
    }

    /**
     * dir is added unchecked, so the index can go negative.
     */
    public void updateIndex(int dir) {
        index += dir;
    }

    public int getType() {
        return type;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public float getSkewX() {
        return skewX;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public float getSkewY() {
        return skewY;
    }

    public void setSkewY(float skewY) {
        this.skewY = skewY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    /**
     * Returns the live rect, not a copy, so a caller that changes it changes the item's bounds.
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * Affects only where measure places this item; the parent's own parent is not added.
     */
    public void setParent(Item parent) {
        this.parent = parent;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
