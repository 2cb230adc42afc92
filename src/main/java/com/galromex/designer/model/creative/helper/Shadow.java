/*
 * A mutable holder for an item's drop shadow. Item's measureRest scales the radius and offsets by
 * the board scale, and setShadowLayer parses the colour string before setting it on the paint.
 */
package com.galromex.designer.model.creative.helper;

/**
 * Drop shadow of an item: blur radius, offset and colour, in design pixels.
 */
public class Shadow {

    private float radius;
    private float deltaX;
    private float deltaY;
    /**
     * A colour string, parsed only when it is put on a paint, not when it is set here.
     */
    private String color;

    public Shadow(float radius, float deltaX, float deltaY, String color) {
        this.radius = radius;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
