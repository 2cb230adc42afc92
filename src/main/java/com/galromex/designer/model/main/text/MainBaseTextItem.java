/*
 * Gives text items a shared Paint and font handling on top of MainItem. The constructor stores the
 * text and applies defaults: size 60, letter spacing 0.2, gray color, and centered anti-aliased
 * fill-and-stroke drawing. Subclasses refresh this same textPaint in update and read it in measure
 * and draw.
 */
package com.galromex.designer.model.main.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.galromex.designer.model.main.MainItem;

public abstract class MainBaseTextItem extends MainItem {

    protected Paint textPaint;
    private String fontPath;

    protected int mTextWidth;
    protected int mTextHeight;

    // Constructor
    public MainBaseTextItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height);
        this.text = text;

        setDefaults();
    }

    private void setDefaults() {
        this.textSize = 60;

        this.textSpace = 0.2f;

        // Only a missing color gets the default name, which matches the gray already set on the
        // paint below.
        if(this.color == null) {
            this.color = "gray";
        }

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setColor(Color.GRAY);
        this.textPaint.setStrokeWidth(1.0f);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setLetterSpacing(this.textSpace);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // fontPath is still null at construction, so the paint starts with the bold or normal
        // sans-serif face. A later setFontPath shows only after getFont is called again, as each
        // subclass does in update.
        this.textPaint.setTypeface(getFont());
    }

    public Typeface getFont() {
        if(this.fontPath != null) {
            // A file that throws while loading falls back to sans-serif in the same style, after
            // the stack trace is printed.
            try {
                Typeface typeface =	Typeface.createFromFile(this.fontPath);

                if(typeface != null) {
                    return Typeface.create(typeface, getTypefaceStyle());
                }


            } catch (Exception e) {
                e.printStackTrace();

                return Typeface.create(Typeface.SANS_SERIF, getTypefaceStyle());
            }
        }

        return Typeface.create(Typeface.SANS_SERIF, getTypefaceStyle());
    }

    private int getTypefaceStyle() {
        if(this.textBold>0) {
            return Typeface.BOLD;
        }

        return Typeface.NORMAL;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
}
