/*
 * Turns a flat list of MainItem models into a new creative ItemGroup, building the matching
 * creative item for each recognised subtype and copying its geometry and style. Every position and
 * size is multiplied by two on the way, so the output is laid out at twice the input's scale.
 * Items of an unlisted type are dropped without notice, and a null or empty list gives null rather
 * than an empty group.
 */
package com.galromex.designer.board;

import com.galromex.designer.model.creative.CircleItem;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.RectItem;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.TextCircleItem;
import com.galromex.designer.model.creative.text.TextCurveItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.model.main.MainCircleItem;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.main.MainRectItem;
import com.galromex.designer.model.main.image.MainIconItem;
import com.galromex.designer.model.main.image.MainImageItem;
import com.galromex.designer.model.main.image.MainShapeItem;
import com.galromex.designer.model.main.text.MainTextCircleItem;
import com.galromex.designer.model.main.text.MainTextCurveItem;
import com.galromex.designer.model.main.text.MainTextSimpleItem;

import java.util.List;

public class MainConverter {

    /**
     * Returns null for null or empty input, so callers must handle a missing group as well as a
     * filled one.
     */
    public static ItemGroup convert(List<MainItem> mainItems) {

        if (mainItems != null && mainItems.size() > 0) {

            // The group is created at the origin with a fixed 512 by 512 size, whatever the extent
            // of its children.
            ItemGroup itemGroup = new ItemGroup(100, 0, 0, 512, 512);
            for (MainItem item: mainItems) {

                // The first instanceof branch that matches wins, so if one of these types extends
                // another, the branch listed earlier decides which creative item is built.
                if (item instanceof MainShapeItem) {
                    // Coordinates are doubled: an item at (30, 40) sized 100 by 50 becomes one at
                    // (60, 80) sized 200 by 100.
                    ShapeItem shapeItem = new ShapeItem(
                            550,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2);
                    shapeItem.setBackgroundColor(item.getBackgroundColor());
                    // Shape, icon and image items take their source from getImage; the rect and
                    // circle branches below set no source.
                    shapeItem.setSrc(item.getImage());
                    // The layer becomes the index, which Board.sortItemsByIndex orders by.
                    shapeItem.setIndex(item.getLayer());
                    // Round and rotation are copied unscaled, unlike position and size.
                    shapeItem.setRound(item.getRound());
                    shapeItem.setRotation(item.getRotation());
                    // addChild is called in the input's list order; layer values are only copied
                    // here and are not used for ordering.
                    itemGroup.addChild(shapeItem);
                } else if (item instanceof MainIconItem) {
                    IconItem iconItem = new IconItem(
                            570,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2);
                    iconItem.setBackgroundColor(item.getBackgroundColor());
                    iconItem.setSrc(item.getImage());
                    iconItem.setIndex(item.getLayer());
                    iconItem.setRound(item.getRound());
                    iconItem.setRotation(item.getRotation());
                    itemGroup.addChild(iconItem);
                } else if (item instanceof MainImageItem) {
                    ImageItem imageItem = new ImageItem(
                            500,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2);
                    imageItem.setBackgroundColor(item.getBackgroundColor());
                    imageItem.setSrc(item.getImage());
                    imageItem.setIndex(item.getLayer());
                    imageItem.setRound(item.getRound());
                    imageItem.setRotation(item.getRotation());
                    itemGroup.addChild(imageItem);
                } else if (item instanceof MainRectItem) {
                    // Plain shapes copy only background, index, round and rotation, with no image
                    // source or text styling.
                    RectItem rect = new RectItem(
                            200,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2);
                    rect.setBackgroundColor(item.getBackgroundColor());
                    rect.setIndex(item.getLayer());
                    rect.setRound(item.getRound());
                    rect.setRotation(item.getRotation());
                    itemGroup.addChild(rect);
                }  else if (item instanceof MainCircleItem) {
                    CircleItem circle = new CircleItem(
                            250,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2);
                    circle.setBackgroundColor(item.getBackgroundColor());
                    circle.setIndex(item.getLayer());
                    circle.setRound(item.getRound());
                    circle.setRotation(item.getRotation());
                    itemGroup.addChild(circle);
                } else if (item instanceof MainTextSimpleItem) {
                    // Text variants pass the text to the constructor, then copy color, font, size,
                    // spacing and bold on top of the shared fields.
                    TextItem textItem = new TextItem(
                            400,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2,
                            item.getText());
                    textItem.setBackgroundColor(item.getBackgroundColor());
                    textItem.setColor(item.getColor());
                    // Font settings and text size pass through without doubling, so the box grows
                    // to twice its size while the text size keeps the input's value.
                    textItem.setTextFont(item.getTextFont());
                    textItem.setTextSize(item.getTextSize());
                    textItem.setTextSpace(item.getTextSpace());
                    textItem.setTextBold(item.getTextBold());
                    textItem.setIndex(item.getLayer());
                    textItem.setRound(item.getRound());
                    textItem.setRotation(item.getRotation());
                    itemGroup.addChild(textItem);
                } else if (item instanceof MainTextCircleItem) {
                    // Circular text copies exactly the same fields as simple text; only the
                    // created type differs.
                    TextCircleItem textItem = new TextCircleItem(
                            460,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2,
                            item.getText());
                    textItem.setBackgroundColor(item.getBackgroundColor());
                    textItem.setColor(item.getColor());
                    textItem.setTextFont(item.getTextFont());
                    textItem.setTextSize(item.getTextSize());
                    textItem.setTextSpace(item.getTextSpace());
                    textItem.setTextBold(item.getTextBold());
                    textItem.setIndex(item.getLayer());
                    textItem.setRound(item.getRound());
                    textItem.setRotation(item.getRotation());
                    itemGroup.addChild(textItem);

                } else if (item instanceof MainTextCurveItem) {
                    // Curved text likewise copies the same fields as the other two text kinds.
                    TextCurveItem textItem = new TextCurveItem(
                            450,
                            item.getPosX() * 2,
                            item.getPosY() * 2,
                            item.getWidth() * 2,
                            item.getHeight() * 2,
                            item.getText());
                    textItem.setBackgroundColor(item.getBackgroundColor());
                    textItem.setColor(item.getColor());
                    textItem.setTextFont(item.getTextFont());
                    textItem.setTextSize(item.getTextSize());
                    textItem.setTextSpace(item.getTextSpace());
                    textItem.setTextBold(item.getTextBold());
                    textItem.setIndex(item.getLayer());
                    textItem.setRound(item.getRound());
                    textItem.setRotation(item.getRotation());
                    itemGroup.addChild(textItem);
                }
            }

            // Returned even when no item matched a branch, in which case addChild was never
            // called.
            return itemGroup;
        }
        return null;
    }

}
