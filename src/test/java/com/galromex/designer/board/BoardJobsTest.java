/*
 * Runs the design board's jobs under Robolectric with native graphics, so bitmaps hold real
 * pixels. The jobs are saving and reading a design, drawing with Render at a scale, measuring
 * children from their group, editing items by field increments and tool panels, keeping colour and
 * gradient palettes, and turning old MainItem rows into items. Most tests build a design in code,
 * run one job and check exact values or pixels. The panel tests inflate the designer screen with
 * the app theme and work on the panels it holds.
 */
package com.galromex.designer.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.board.creative.Render;
import com.galromex.designer.board.creative.helper.DesignHelper;
import com.galromex.designer.board.creative.helper.ResourceHelper;
import com.galromex.designer.model.creative.CircleItem;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.PolygonItem;
import com.galromex.designer.model.creative.RectItem;
import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.creative.helper.Shadow;
import com.galromex.designer.model.creative.image.ImageShapeItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.model.creative.text.TextLineItem;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.TextCircleItem;
import com.galromex.designer.model.creative.text.TextCurveItem;
import com.galromex.designer.model.helper.Gradients;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.view.tool.PositionView;
import com.galromex.designer.view.tool.RotationView;
import com.galromex.designer.view.tool.RoundView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The design board's jobs: saving a design, drawing it, editing an item with a tool panel and
 * keeping palettes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardJobsTest {

    /**
     * One Activity that has been set up serves each test instance as the Context for files,
     * palettes and inflation.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a design with one item of each kind the save test reads back. It holds a rect with
     * colour, gradient, shadow and skew, a text, an image shape, and a nested group with a
     * five-point polygon and a circle. The first constructor argument matches the type numbers
     * checked elsewhere, such as 200 for RectItem and 250 for CircleItem.
     */
    private static ItemGroup mixedDesign() {
        ItemGroup design = new ItemGroup(100, 0, 0, 512, 512);
        RectItem rect = new RectItem(200, 100, 100, 80, 40);
        rect.setBackgroundColor("#FF0000");
        rect.setGradient(new Gradient(true));
        rect.setShadow(new Shadow(10, 2, -3, "#555555"));
        rect.setSkewX(0.25f);
        design.addChild(rect);
        design.addChild(new TextItem(400, 256, 300, 0, 0, "Team"));
        design.addChild(new ImageShapeItem(540, 300, 300, 100, 100));
        ItemGroup group = new ItemGroup(100, 400, 400, 100, 100);
        PolygonItem polygon = new PolygonItem(300, 0, 0, 50, 50);
        polygon.setPoints(5);
        group.addChild(polygon);
        group.addChild(new CircleItem(250, 20, 0, 30, 30));
        design.addChild(group);
        return design;
    }

    @Test
    public void designIsSavedAndReadBackWithEachChildsClass() {
        ItemGroup design = mixedDesign();
        // Saves under the name mixed and reads back by the same name, so both calls go through the
        // Context's storage.
        DesignHelper.serialize(activity, design, "mixed");

        ItemGroup read = DesignHelper.deserialize(activity, "mixed", false);

        // Comparing the serialized text of both trees checks every field at once. The class checks
        // that follow show each child came back as its own subclass rather than a plain Item.
        assertEquals(DesignHelper.serializeItem(design), DesignHelper.serializeItem(read));
        assertEquals(RectItem.class, read.getChild(0).getClass());
        assertEquals(TextItem.class, read.getChild(1).getClass());
        assertEquals(ImageShapeItem.class, read.getChild(2).getClass());
        ItemGroup group = (ItemGroup) read.getChild(3);
        assertEquals(5, ((PolygonItem) group.getChild(0)).getPoints());
        assertEquals(CircleItem.class, group.getChild(1).getClass());
        assertEquals("#555555", read.getChild(0).getShadow().getColor());
        assertEquals("Team", ((TextItem) read.getChild(1)).getText());
    }

    @Test
    public void renderDrawsTheItemsWhereTheyStandAtTheScale() {
        // A 200 by 100 design at scale 2 gives a 400 by 200 bitmap. Positions mark centres: the
        // rect at 50,50 of size 40 covers pixels 60 to 140, and the circle at 150,50 has its
        // centre at 300,100 and a radius of 40.
        ItemGroup design = new ItemGroup(100, 0, 0, 200, 100);
        RectItem rect = new RectItem(200, 50, 50, 40, 40);
        rect.setBackgroundColor("#FF0000");
        design.addChild(rect);
        CircleItem circle = new CircleItem(250, 150, 50, 40, 40);
        circle.setBackgroundColor("#0000FF");
        design.addChild(circle);

        Bitmap bitmap = Render.drawImage(design, 2f);

        assertEquals(400, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        // (62,62) lies just inside the rect's top-left corner, so square corners are expected.
        assertEquals(Color.RED, bitmap.getPixel(62, 62));
        assertEquals(Color.BLUE, bitmap.getPixel(300, 100));
        // (100,10) is above the rect's top edge at 60. (200,100) falls in the gap between the
        // rect's right edge at 140 and the circle's left edge at 260.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(200, 100));
    }

    @Test
    public void rotationPanelPlusTurnsTheItemAndTellsItsListener() {
        // Inflating the whole designer screen with AppTheme gives the panel its layout and styled
        // attributes as in the app.
        View screen = LayoutInflater.from(new ContextThemeWrapper(activity, R.style.AppTheme))
                .inflate(R.layout.activity_designer_creative, null);
        RotationView panel = screen.findViewById(R.id.control_rotation);
        RectItem rect = new RectItem(200, 0, 0, 10, 10);
        rect.setRotation(44);
        int[] updates = {0};
        // The listener counts its calls, so the test can check that one click gives exactly one
        // update.
        panel.setControlListener(() -> updates[0]++);
        // setItem shows the panel and writes the item's rotation of 44 into its views.
        panel.setItem(rect);

        panel.findViewById(R.id.control_rotation_plus).performClick();

        // One click on plus adds one degree, turning 44 into 45, and the shown value follows.
        assertEquals(45, rect.getRotation());
        assertEquals(1, updates[0]);
        assertEquals("45", ((TextView) panel.findViewById(R.id.control_rotation_value)).getText().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The rotation panel does not serve a group, so setItem hides it with GONE.
        panel.setItem(new ItemGroup(100, 0, 0, 10, 10));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void palettesAddAColourAndAGradientAndReadThemBack() {
        // A fresh store has no colour list at all, so getItems is null rather than empty.
        assertNull(ResourceHelper.deserializeColors(activity, false).getItems());

        ResourceHelper.addColor(activity, "#123456");
        ResourceHelper.addColor(activity, "#ABCDEF");
        Gradient gradient = new Gradient(true);
        gradient.setStopColor("#00FF00");
        ResourceHelper.addGradient(activity, gradient);

        // Colours come back in the order they were added.
        assertEquals(Arrays.asList("#123456", "#ABCDEF"), ResourceHelper.deserializeColors(activity, false).getItems());
        Gradients gradients = ResourceHelper.deserializeGradients(activity, false);
        assertEquals(1, gradients.size());
        // setStopColor set the colour of the gradient's first stop.
        assertEquals("#00FF00", gradients.getItems().get(0).getStops().get(0).color);

        // Removing by value leaves the other colour in place.
        ResourceHelper.removeColor(activity, "#123456");
        assertEquals(Arrays.asList("#ABCDEF"), ResourceHelper.deserializeColors(activity, false).getItems());
    }

    @Test
    public void childrenAreMeasuredFromTheirGroupsPositionAtTheScale() {
        // Children's positions are relative to the group's position and mark their centres. At
        // scale 2, left is centred at (100-10)*2=180, (100+0)*2=200, and with a half size of 20 it
        // spans 160,180 to 200,220. Right is centred at 260,220 and spans 240,200 to 280,240. The
        // group's own size of 10 plays no part.
        ItemGroup group = new ItemGroup(100, 100, 100, 10, 10);
        RectItem left = new RectItem(200, -10, 0, 20, 20);
        RectItem right = new RectItem(200, 30, 10, 20, 20);
        group.addChild(left);
        group.addChild(right);

        group.measure(2f);

        assertEquals(new android.graphics.Rect(160, 180, 200, 220), left.getRect());
        assertEquals(new android.graphics.Rect(240, 200, 280, 240), right.getRect());
    }

    @Test
    public void incrementKeepsEachFieldsRule() {
        RectItem item = new RectItem(200, 0, 0, 100, 50);
        // Border can't go below zero, so 0 minus 1 stays 0.
        item.increment(Item.FIELD.BORDER, -1, 1);
        assertEquals(0, item.getBorder());
        // Skew moves in hundredths, so 1 times 5 gives 0.05.
        item.increment(Item.FIELD.SKEW_X, 1, 5);
        assertEquals(0.05f, item.getSkewX(), 1e-6);
        // Size grows the width by the step and keeps the aspect, so 100 by 50 becomes 120 by 60.
        item.increment(Item.FIELD.SIZE, 1, 20);
        assertEquals(120, item.getWidth());
        assertEquals(60, item.getHeight());
        // Position moves by direction times step, so -1 times 4 from 0 gives -4.
        item.increment(Item.FIELD.POS_Y, -1, 4);
        assertEquals(-4, item.getPosY());
        // A rect has no points, so this increment leaves its width at 120.
        item.increment(Item.FIELD.POINTS, 1, 1);
        assertEquals(120, item.getWidth());
        assertTrue(item.isMatrix());
    }

    @Test
    public void oldRowsOfEveryKindBecomeTheirItemsAndDrawWhereTheyStood() {
        // An empty list of old rows converts to null, not to an empty group.
        assertNull(MainConverter.convert(new ArrayList<>()));
        // getTypeItem(false) gives the typed row for type 1. This is the only row with a colour,
        // so the pixel checks below concern it alone.
        MainItem rect = new MainItem(1, 64, 64, 32, 32).getTypeItem(false);
        rect.setBackgroundColor("#FF0000");
        List<MainItem> rows = new ArrayList<>(Arrays.asList(rect));
        // Rows of types 2 to 8 each get an image name and a text, so both the image kinds and the
        // text kinds have something to carry over.
        for (int type = 2; type <= 8; type++) {
            MainItem row = new MainItem(type, 200, 200, 20, 20);
            row.setImage("img" + type);
            row.setText("T" + type);
            rows.add(row.getTypeItem(false));
        }

        ItemGroup group = MainConverter.convert(rows);

        // The row of type n becomes child n-1, so the class and new type number at each index
        // follow row types 1 to 8 in order.
        Class<?>[] classes = {RectItem.class, CircleItem.class, ImageItem.class, IconItem.class, TextItem.class,
                TextCircleItem.class, TextCurveItem.class, ShapeItem.class};
        int[] types = {200, 250, 500, 570, 400, 460, 450, 550};
        for (int i = 0; i < classes.length; i++) {
            assertEquals(classes[i], group.getChild(i).getClass());
            assertEquals(types[i], group.getChild(i).getType());
        }
        // The image name of row 8 becomes the shape's src, and the text of row 6 becomes the text
        // circle's text.
        assertEquals("img8", ((ShapeItem) group.getChild(7)).getSrc());
        assertEquals("T6", ((TextCircleItem) group.getChild(5)).getText());

        // The old rect stood at 64,64 with size 32. In the converted drawing at scale 1, the test
        // expects red at (128,128) and nothing at (128,165).
        Bitmap bitmap = Render.drawImage(group, 1f);
        assertEquals(Color.RED, bitmap.getPixel(128, 128));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(128, 165));
    }

    @Test
    public void shapesImagesCirclesAndTextLinesDrawWhereTheyStand() {
        // The shape is centred at 300,300 with size 100 and covers 250 to 350. Its bitmap is
        // blank, so the red expected at (340,300) comes from the gradient. The image is centred at
        // 50,50, so that pixel lies under its opaque blue bitmap, drawn over the half-transparent
        // red background.
        ItemGroup design = new ItemGroup(100, 0, 0, 400, 400);
        ImageShapeItem shape = new ImageShapeItem(540, 300, 300, 100, 100);
        shape.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        shape.setGradient(new Gradient(true));
        design.addChild(shape);
        ImageItem image = new ImageItem(500, 50, 50, 40, 40);
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        image.setBitmap(blue);
        image.setBackgroundColor("#80FF0000");
        image.setShadow(new Shadow(5, 0, 0, "#000000"));
        design.addChild(image);
        // The text line starts with no text and then gets two lines, so measuring has to split at
        // the newline.
        TextLineItem lines = new TextLineItem(400, 200, 150, 0, 0, null);
        lines.setText("A\nA");
        design.addChild(lines);

        Bitmap bitmap = Render.drawImage(design, 1f);

        assertTrue(Color.red(bitmap.getPixel(340, 300)) > 128);
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        int inked = 0;
        // Counts each row from y 80 to 249 once if any pixel from x 150 to 249 is painted. More
        // than 60 such rows means the two lines are stacked one above the other.
        for (int y = 80; y < 250; y++) {
            for (int x = 150; x < 250; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    inked++;
                    break;
                }
            }
        }
        assertTrue("rows " + inked, inked > 60);
        // A text item built with no arguments measures to a width of 0.
        TextItem empty = new TextItem();
        empty.measure(1f);
        assertEquals(0, empty.getWidth());

        // An old type 2 row is drawn the old way. The test gives it a 256 by 256 parent and calls
        // update and measure with that size before draw, then expects blue at its position 64,64.
        MainItem circle = new MainItem(2, 64, 64, 32, 32).getTypeItem(false);
        circle.setParent(new MainItem(256, 256));
        circle.setBackgroundColor("#0000FF");
        circle.update(256, 256);
        circle.measure(256, 256);
        Bitmap old = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        circle.draw(new android.graphics.Canvas(old));
        assertEquals(Color.BLUE, old.getPixel(64, 64));
    }

    @Test
    public void roundAndPositionBarsStandAtTheItemsValues() {
        View screen = LayoutInflater.from(new ContextThemeWrapper(activity, R.style.AppTheme))
                .inflate(R.layout.activity_designer_creative, null);
        // The rect is centred at 256,256 with a round of 10, which the round bar must show as
        // progress 10.
        RectItem rect = new RectItem(200, 256, 256, 10, 10);
        rect.setRound(10);
        RoundView round = screen.findViewById(R.id.control_round);
        round.setItem(rect);
        assertEquals(10, ((SeekBar) round.findViewById(R.id.control_round_seek)).getProgress());

        PositionView position = screen.findViewById(R.id.control_position);
        // With dimension 2 and a maximum of 1024, progress 100 on the x bar sets posX to -156,
        // which is 256 below the progress. Setting the item again brings the bar back to 100, so
        // the panel reads and writes by the same mapping.
        position.initDimensions(2);
        position.setMax(1024, 1024);
        position.setItem(rect);
        SeekBar seekX = position.findViewById(R.id.control_pos_x);
        position.onProgressChanged(seekX, 100, true);
        assertEquals(-156, rect.getPosX());
        position.setItem(rect);
        assertEquals(100, seekX.getProgress());
    }
}
