/*
 * Base of the old-format item rows, which Room stores and subclasses draw. getTypeItem turns a row
 * into the MainItem subclass for its type code by copying its fields. The dimension and calculate
 * helpers scale stored units into canvas pixels through the parent's size, so setParent must be
 * called before any of them. update, measure and draw are left to each subclass.
 */
package com.galromex.designer.model.main;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.galromex.designer.helper.Helper;
import com.galromex.designer.model.main.image.MainIconItem;
import com.galromex.designer.model.main.image.MainImageItem;
import com.galromex.designer.model.main.image.MainShapeItem;
import com.galromex.designer.model.main.text.MainTextCircleItem;
import com.galromex.designer.model.main.text.MainTextCurveItem;
import com.galromex.designer.model.main.text.MainTextSimpleItem;

/**
 * An item row of the old board format, stored per design (logoId). Positions and sizes are in
 * the units of the parent item (256 x 256), and the dimension helpers turn them into fractions of
 * it. Types: 1 rect, 2 circle, 3 image, 4 icon, 5 text, 6 text on a circle, 7 text on a curve,
 * 8 shape.
 */
public abstract class MainBaseItem {

    /**
     * Room generates the value when a row is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    protected int id;
    protected int logoId;
    protected int type;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    /**
     * Copied by getTypeItem whether or not keepId is set, unlike id and logoId.
     */
    protected int layer;
    protected int rotation;
    protected int round;
    protected String backgroundColor;
    protected String color;
    protected String image;
    protected String text;
    protected String textFont;
    protected int textSize;
    protected float textSpace;
    protected int textBold;
    protected int status;

    // Drawing state only: neither stored nor part of the catalogue JSON.
    @Ignore
    protected transient MainItem parent;
    @Ignore
    protected transient Drawable drawable;
    @Ignore
    protected transient Rect rect = new Rect();
    /**
     * Not created here, unlike rect, so it stays null until something sets it.
     */
    @Ignore
    protected transient RectF rectF;

    /**
     * Only the type and geometry are set; every other field keeps its default until it is set.
     */
    public MainBaseItem(int type, int posX, int posY, int width, int height) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
    }

    public abstract void update(int width, int height);

    public abstract void measure(int width, int height);

    public abstract void draw(Canvas canvas);

    /**
     * The drawable item of this row's type with all its stored values, or null for an unknown
     * type. keepId keeps the row's id and logoId, so a saved item stays the same row; a template
     * item is copied as a new one.
     */
    public MainItem getTypeItem(boolean keepId) {
        // text goes to the three text constructors and is set again below, so each text type ends
        // up with the stored text.
        MainItem item;
        switch (type) {
            case 1:
                item = new MainRectItem(type, posX, posY, width, height);
                break;
            case 2:
                item = new MainCircleItem(type, posX, posY, width, height);
                break;
            case 3:
                item = new MainImageItem(type, posX, posY, width, height);
                break;
            case 4:
                item = new MainIconItem(type, posX, posY, width, height);
                break;
            case 5:
                item = new MainTextSimpleItem(type, posX, posY, width, height, text);
                break;
            case 6:
                item = new MainTextCircleItem(type, posX, posY, width, height, text);
                break;
            case 7:
                item = new MainTextCurveItem(type, posX, posY, width, height, text);
                break;
            case 8:
                item = new MainShapeItem(type, posX, posY, width, height);
                break;
            default:
                // An unknown type returns before anything is copied, so callers must check for
                // null.
                return null;
        }
        // Without keepId the new item keeps its default id and logoId, which lets it be saved as a
        // new row.
        if (keepId) {
            item.setId(id);
            item.setLogoId(logoId);
        }
        // Every other stored field is copied; the strings are shared references, which is harmless
        // because strings are immutable.
        item.setLayer(layer);
        item.setRotation(rotation);
        item.setRound(round);
        item.setBackgroundColor(backgroundColor);
        item.setColor(color);
        item.setImage(image);
        item.setText(text);
        item.setTextFont(textFont);
        item.setTextSize(textSize);
        item.setTextSpace(textSpace);
        item.setTextBold(textBold);
        item.setStatus(status);
        return item;
    }

    // DIMENSIONS

    /**
     * value as a fraction of the parent's width: 128 of 256 gives 0.5.
     */
    public float getDimensionWidth(int value) {
        // Needs the parent to be set: a null parent throws NullPointerException, and a parent
        // width of 0 gives Infinity or NaN from the float division.
        return (float) value / parent.getWidth();
    }

    public float getDimensionHeight(int value) {
        return (float) value / parent.getHeight();
    }

    public float getDimensionWidth() {
        return getDimensionWidth(width);
    }

    public float getDimensionHeight() {
        return getDimensionHeight(height);
    }

    /**
     * The item's centre in pixels of a canvas canvasWidth wide.
     */
    public float calculatePosX(int canvasWidth) {
        // Example: posX 64 with a parent 256 wide on a 1080 px canvas gives 0.25 * 1080 = 270.
        return getDimensionWidth(posX) * canvasWidth;
    }

    public float calculatePosY(int canvasHeight) {
        return getDimensionHeight(posY) * canvasHeight;
    }

    /**
     * Scales by the parent's width, so the text size follows the width: size 32 on a parent 256
     * wide and a 1080 px canvas gives 0.125 * 1080 = 135.
     */
    public float calculateTextSize(int textSize, int canvasWidth) {
        return getDimensionWidth(textSize) * canvasWidth;
    }

    /**
     * Goes through Helper.parseColor, while the creative Item parses colours through a Gradient.
     */
    public int parseColor(String color) {
        return Helper.parseColor(color);
    }

    // GETTERS AND SETTERS

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getType() {
        return type;
    }

    /**
     * This class gives no setters for type, position or size, so only the constructor sets them.
     */
    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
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

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextFont() {
        return textFont;
    }

    public void setTextFont(String textFont) {
        this.textFont = textFont;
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

    public int getTextBold() {
        return textBold;
    }

    public void setTextBold(int textBold) {
        this.textBold = textBold;
    }

    /**
     * -1 marks an item that DesignInsertTask removes again after saving.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Must run before any dimension or calculate helper.
     */
    public void setParent(MainItem parent) {
        this.parent = parent;
    }
}
