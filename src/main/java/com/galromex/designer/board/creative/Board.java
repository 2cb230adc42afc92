/*
 * Keeps the root ItemGroup of a design and a current group, which is either that root or a nested
 * group being edited, and draws, hit-tests and recolours through them. render fits the root's size
 * to the canvas and stores the factor in tempScale, then paints the background, an optional grid
 * and the current group. onTouch reuses that factor, so touches use the scale of the last frame.
 * findActive, nextItem and addItem fall back to the root when no group is set, while removeItem,
 * sortItemsByIndex and randomColors expect one to be set already.
 */
package com.galromex.designer.board.creative;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.helper.Gradient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Board {

    /**
     * Root of the design. Its width and height drive the fit scale, and the palette is collected
     * from it.
     */
    private ItemGroup item;
    /**
     * The current group. It stays null until a call sets it or falls back to the root, and render
     * draws only this group, so while a nested group is active the rest of the root is not
     * painted.
     */
    private ItemGroup group;

    private int background;

    private float scale;
    /**
     * Fit factor recomputed by each render and passed to measure and to each item's touch
     * handling.
     */
    private float tempScale;

    // показывать линии и точки рамки
    private boolean bounds;

    // показывать координатную сетку
    private int grid;

    public Board() {
        this.scale = 1F;
        this.tempScale = 1F;
        item = new ItemGroup();
        item.setMain(true);
        background = 0xFFCCCCCC;
    }

    public ItemGroup getItem() {
        return item;
    }

    public void render(Canvas canvas) {

        checkTempScale(canvas);

        // background
        canvas.drawColor(background);

        // grid
        if (this.grid > 0) {
            drawGrid(canvas);
        }

        // render
        if (group != null && group.hasChilds()) {
            // measure
            group.measure(tempScale);
            // update
            group.update();
            // draw
            group.draw(canvas);

            // Bounds lines and control points are drawn after all items, and only for the active
            // item of the current group.
            if (bounds) {
                // active item
                Item item = group.getActive();
                if (item != null) {
                    // линии границы и точки управления
                    item.gridLine(canvas);
                    item.gridCircles(canvas);
                }
            }
        }
    }

    // коэффициент масштабирования просмотра
    private void checkTempScale(Canvas canvas) {
        // The nested checks reduce to four cases. If width and height both differ, take the
        // smaller ratio; if only width differs, the width ratio; if only height differs, the
        // height ratio; if both match, 1. For a 1024 by 1024 root on a 512 by 768 canvas this
        // gives min(0.5, 0.75) = 0.5, so the whole design fits.
        if (item.getWidth() > canvas.getWidth() || canvas.getWidth() > item.getWidth()) {
            if (item.getHeight() > canvas.getHeight() || canvas.getHeight() > item.getHeight()) {
                tempScale = Math.min((float)canvas.getWidth() / item.getWidth(), (float)canvas.getHeight() / item.getHeight());
            } else {
                if (item.getWidth() > canvas.getWidth() || canvas.getWidth() > item.getWidth()) {
                    tempScale = (float)canvas.getWidth() / item.getWidth();
                } else {
                    tempScale = 1f;
                }
            }
        } else {
            if (item.getHeight() > canvas.getHeight() || canvas.getHeight() > item.getHeight()) {
                tempScale = (float)canvas.getHeight() / item.getHeight();
            } else {
                tempScale = 1f;
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(1.5f);
        // Lines are spaced grid canvas pixels apart starting at 0, so the grid does not follow
        // tempScale.
        for (int i = 0; i < canvas.getWidth(); i+=grid) {
            canvas.drawLine(i, 0, i, canvas.getHeight(), p);
        }

        for (int i = 0; i < canvas.getHeight(); i+=grid) {
            canvas.drawLine(0, i, canvas.getWidth(), i, p);
        }

    }

    public void addItem(Item aItem) {
        if (group == null) {
            group = item;
        }
        // Items added into a nested group are placed at its origin, while items added to the root
        // keep their own position.
        if (group != this.item) {
            aItem.setPosX(0);
            aItem.setPosY(0);
        }
        group.addChild(aItem);
    }

    public void removeItem(Item item) {
        this.group.removeChild(item);
    }

    public Item findActive() {
        if (group == null) {
            group = item;
        }
        if (group != null) {
            return group.getActive();
        }
        return null;
    }

    public void nextItem(int inc) {
        if (group == null) {
            group = item;
        }
        if (group != null) {
            group.nextItem(inc);
        }
    }

    // сортировка элементов по индексу.
    public void sortItemsByIndex() {
        Collections.sort(group.getChilds(), (item1, item2) -> item1.getIndex() - item2.getIndex());
    }

    /**
     * The new root also becomes the current group. A zero width is taken as unset, and both sides
     * then become 1024.
     */
    public void setItem(ItemGroup item) {
        this.item = item;
        this.item.setMain(true);
        this.group = item;
        if (this.item.getWidth() == 0) {
            this.item.setWidth(1024);
            this.item.setHeight(1024);
        }
    }

    public void setBackground(int color) {
        this.background = color;
    }

    public void setGroup(ItemGroup item) {
        if (this.group != null) {
            this.group.setActive(null);
        }
        // Passing null, or the group that is already current, returns to the root, so two calls
        // with the same group step into it and back out. The old group's active item is cleared
        // first, and nextItem(0) then runs on the new group.
        this.group = (item != null && group != item ? item : this.item);
        if (this.group != null) {
            this.group.nextItem(0);
        }
    }

    // тут масштаб шаблона
    public float getScale() {
        return scale;
    }

    public void setScale( float scale) {
        this.scale = scale;
    }

    public boolean onTouch(MotionEvent event) {
        if (group != null && group.hasChilds()) {
            // идём с конца, чтобы получить верхний элемент
            for (int i = group.size(); i > 0; i--) {
                Item item = group.getChild(i - 1);
                if (item != null) {
                    if (item.onTouch(event, this.tempScale)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Цвета для палитры на основе цветов этого шаблона.
     */
    public List<String> getColorsPalette() {
        List<String> colors = new ArrayList<>();
        // White is always offered first. Later colours are deduplicated by exact string, so
        // spellings that differ only in case are kept as separate entries.
        colors.add("#FFFFFF");
        if (item != null) {
            getColorsFromGroup(item.getChilds(), colors);
        }
        return colors;
    }

    /**
     * Walks the whole tree depth first, adding for each item its background, its text colour, its
     * nested group's colours and then its active gradient stops.
     */
    private void getColorsFromGroup(List<Item> items, List<String> colors) {
        if (items != null && items.size() > 0) {
            for (Item item: items) {

                // нам нужен фон и цвет(background &color).

                // background
                if (item.getBackgroundColor() != null && !colors.contains(item.getBackgroundColor())) {
                    colors.add(item.getBackgroundColor());
                }

                // color
                if (item.getColor() != null && !colors.contains(item.getColor())) {
                    colors.add(item.getColor());
                }

                // group
                if (item instanceof ItemGroup) {
                    ItemGroup group = (ItemGroup)item;
                    if (group.getChilds() != null && group.getChilds().size() > 0) {
                        getColorsFromGroup(group.getChilds(), colors);
                    }
                }

                // цвета градиента
                try {
                    // A failure while reading one item's gradient is logged and skipped, so the
                    // rest of the tree is still scanned.
                    if (item.hasActiveGradient() && item.getGradient().hasStops()) {
                        for (Gradient.Stop stop: item.getGradient().getStops()) {
                            if (stop.color != null && !colors.contains(stop.color)) {
                                colors.add(stop.color);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public boolean isMainItem() {
        return getItem() == group;
    }

    public void setGrid(int size) {
        this.grid = size;
    }

    /**
     * Recolours only the direct children of the current group: text items get a new text colour
     * and other non-image items a new background. The map sends each old colour to one random
     * replacement across both kinds, so items that shared a colour still share one. An already
     * mapped colour is replaced even on a white background; otherwise white-background items are
     * left alone, and a null colour gets a fresh colour with no map entry.
     */
    public void randomColors() {

        Random random = new Random();
        Map<String, String> map = new HashMap<>();

        for (Item item: group.getChilds()) {
            if (item.isTextType()) {
                if (item.getColor() != null && map.containsKey(item.getColor())) {
                    item.setColor(map.get(item.getColor()));
                } else {
                    if (!item.isBackgroundColor("white")
                            && !item.isBackgroundColor("#FFFFFF")) {
                        String randomColor = getRandomColor(random);
                        if (item.getColor() != null) {
                            map.put(item.getColor(), randomColor);
                        }
                        item.setColor(randomColor);
                    }
                }
            } else if (!item.isImageType()) {
                if (item.getBackgroundColor() != null && map.containsKey(item.getBackgroundColor())) {
                    item.setBackgroundColor(map.get(item.getBackgroundColor()));
                } else {
                    if (!item.isBackgroundColor("white")
                            && !item.isBackgroundColor("#FFFFFF")) {
                        String randomColor = getRandomColor(random);
                        if (item.getBackgroundColor() != null) {
                            map.put(item.getBackgroundColor(), randomColor);
                        }
                        item.setBackgroundColor(randomColor);
                    }
                }
            }
        }
    }

    private String getRandomColor(Random random) {
        // Alpha 255 makes the hex string eight digits that start with ff, so dropping two
        // characters leaves six padded digits: red 18, green 52 and blue 86 give ff123456, then
        // #123456.
        return "#" + Integer.toHexString(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))).toUpperCase().substring(2);
    }

    public void setBounds(boolean visible) {
        this.bounds = visible;
    }

    /**
     * Resizes the root only; the fit scale follows on the next render.
     */
    public void setItemSize(int w,int h) {
        item.setWidth(w);
        item.setHeight(h);


    }
}
