/*
 * Gives a view a new oval background, outlined with a 5-pixel stroke in the border color.
 */
package com.galromex.designer.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class Shape {

    public static void createCircle(View v, int fillColor, int borderColor) {
        // A zero border color (fully transparent) falls back to light gray, so the outline stays
        // visible.
        if(borderColor==0) borderColor = Color.LTGRAY;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(5, borderColor);
        v.setBackground(drawable);
    }

}
