/*
 * Holds the text, styling and shared Paint for the text items and turns them into paint settings
 * that subclasses draw with. Styling values are stored fields, while the font file path, the Paint
 * and the scaled size and spacing are transient runtime state. measure(scale) writes the scaled
 * size and letter spacing into the paint, and update() sets fill style, typeface, colour and
 * alignment. A subclass then draws a fill pass and, when a border is set, a second pass after
 * initBorder() turns the same paint into an outline pen.
 */
package com.galromex.designer.model.creative.text;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.galromex.designer.model.creative.Item;

public abstract class BaseTextItem extends Item {

    public final static int FONT_TYPE_MY = 5;

    protected String text;
    protected int textBold;
    protected int textAlign;

    protected int textSize;
    protected float textSpace;
    protected String textFont;
    protected int textFontType;


    protected transient String fontPath;
    protected transient Paint textPaint;

    protected transient int measuredSize;
    protected transient float measuredSpace;


    public BaseTextItem() {
        super();
        setDefaults();
    }

    public BaseTextItem(int type, int posX, int posY, int width, int height, String text) {
        super(type, posX, posY, width, height);
        this.text = text;
        setDefaults();
    }

    /**
     * Size, spacing and alignment are always reset to 60, 0.2 and centred, even by the constructor
     * that takes a text; a colour already present is kept and only a null one becomes gray.
     */
    private void setDefaults() {
        this.textSize = 60;
        this.textSpace = 0.2f;
        this.textAlign = 1;
        if (this.color == null) this.color = "gray";
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Falls back to the sans-serif family when no path is set, when loading the file throws, or
     * when it yields null; the bold flag from getTypefaceStyle() is applied to whichever face is
     * chosen.
     */
    public Typeface getFont() {
        if (fontPath==null||fontPath.isEmpty()) {
            return Typeface.create(Typeface.SANS_SERIF, getTypefaceStyle());
        } else {
            try {
                Typeface typeface = Typeface.createFromFile(fontPath);
                if (typeface != null) {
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
        if (textBold > 0) {
            return Typeface.BOLD;
        } else {
            return Typeface.NORMAL;
        }
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getTextSpace() {
        return textSpace;
    }

    public void setTextSpace(float textSpace) {
        this.textSpace = textSpace;
    }

    public String getTextFont() {
        return textFont;
    }

    public void setTextFont(String textFont) {
        this.textFont = textFont;
    }

    public int getTextFontType() {
        return textFontType;
    }

    public void setTextFontType(int textFontType) {
        this.textFontType = textFontType;
    }

    public int getTextBold() {
        return textBold;
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    protected Paint.Align getAlign() {
        switch (textAlign) {
            case 0:
                return Paint.Align.LEFT;
            case 1:
                return Paint.Align.CENTER;
            case 2:
                return Paint.Align.RIGHT;
            default:
                return Paint.Align.LEFT;
        }
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public void update() {
        super.update();
        if (this.text == null) this.text = "";
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(getFont());
        this.textPaint.setColor(parseColor(this.color));
        this.textPaint.setTextAlign(getAlign());
    }

    @Override
    public void measure(float scale) {
        super.measure(scale);
        measureText(scale);
    }

    /**
     * Only the font size follows the scale, truncated to an int: textSize 60 at scale 1.5 gives
     * 90, at 0.33 gives 19. Letter spacing passes unchanged because Paint takes it in ems, so 0.2
     * already grows with the size.
     */
    protected void measureText(float scale) {
        this.measuredSize = (int) (this.textSize * scale);
        this.measuredSpace = this.textSpace;
        this.textPaint.setTextSize(measuredSize);
        this.textPaint.setLetterSpacing(measuredSpace);
    }


    /**
     * Drops shadow and gradient so they don't apply to the outline, then strokes at measuredBorder
     * width in the border colour; the paint stays like this until update() runs again.
     */
    protected void initBorder() {
        this.textPaint.clearShadowLayer();
        this.textPaint.setShader(null);
        this.textPaint.setColor(parseColor(borderColor));
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setStrokeWidth(this.measuredBorder);
    }
}
