/*
 * Renders design items into new bitmaps off-screen. One overload paints all children of a group
 * onto a transparent bitmap sized from the group and a scale. The other paints a single item onto
 * an opaque background of a given size. Each item is measured at the scale, updated, then drawn,
 * in that order.
 */
package com.galromex.designer.board.creative;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;

public class Render
{
    public static Bitmap drawImage(ItemGroup main, float designScale)
    {
        // Example: a 1080×1920 group at scale 0.5 gives a 540×960 bitmap; the int cast truncates,
        // so 100.7 becomes 100.
        float width = main.getWidth() * designScale;
        float height = main.getHeight() * designScale;

        // ARGB_8888 leaves pixels that no child paints transparent.
        Bitmap _bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas _canvas = new Canvas(_bitmap);

        if(main.hasChilds())
        {
            for(Item child : main.getChilds())
            {
                child.measure(designScale);
                child.update();
                child.draw(_canvas);
            }
        }

        return _bitmap;
    }

    public static Bitmap drawImage(Item item, int bgColor, int width, int height, float scale)
    {
        // RGB_565 has no alpha, so drawColor fills the whole bitmap and the size comes from the
        // caller, not from the scale.
        Bitmap _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas _canvas = new Canvas(_bitmap);

        _canvas.drawColor(bgColor);

        item.measure(scale);
        item.update();
        item.draw(_canvas);

        return _bitmap;
    }
}
