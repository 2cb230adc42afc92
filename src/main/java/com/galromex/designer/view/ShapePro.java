/*
 * Gives a view a new filled oval or rounded-rectangle background built from a GradientDrawable.
 * Every method swaps a zero fill color for white, so a fill is always drawn.
 */
package com.galromex.designer.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapePro {

    public static void createCircle(View v, int fillColor, int borderColor) {
        if(fillColor==0) fillColor = Color.WHITE;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        v.setBackground(drawable);
    }

    public static void createRoundedRect(View v, int fillColor, int borderColor) {
        if(fillColor==0) fillColor = Color.WHITE;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is in pixels, so the same value gives visibly different rounding
        // across screen densities.
        drawable.setCornerRadius(50);
        drawable.setColor(fillColor);
        v.setBackground(drawable);
    }

    public static void createLightRoundedRect(View v, int fillColor, int borderColor, int radius) {

        if(fillColor==0) fillColor = Color.WHITE;

        // A radius of 0 falls back to 20 pixels, so square corners cannot be requested through
        // this method.
        if(radius==0) radius = 20;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        v.setBackground(drawable);
    }

}
