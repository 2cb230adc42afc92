/*
 * Turns design trees and single items into JSON and back with Gson. DesignSerializer is registered
 * for Item, so every value typed as Item keeps its concrete class through a round trip. Whole
 * designs are stored through Creator under the "design" group, and deserialize reads one back from
 * the regular or the temp location. cloneItem copies an item through such a round trip, and
 * copyResources walks a group tree to copy the PNG files its image items point to.
 */
package com.galromex.designer.board.creative.helper;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.image.BaseImageItem;

import java.io.File;
import java.io.IOException;

public class DesignHelper
{
    /*********************
     ******  BOARD   *****
     *********************/

    public static String serializeTemp(Application context, ItemGroup itemGroup, String filename)
    {
        // Gson matches this adapter only on the exact declared type Item, for example fields or
        // list elements typed Item; the ItemGroup root is written by its own class.
        Gson gson = new GsonBuilder().registerTypeAdapter(Item.class, new DesignSerializer()).create();

        String data = gson.toJson(itemGroup);
        Creator.writeTemp(context, data,"design", filename);

        // Returns the plain JSON, not the Base64 text that Creator writes.
        return data;
    }

    public static String serialize(Activity context, ItemGroup itemGroup, String filename)
    {
        Gson gson = new GsonBuilder().registerTypeAdapter(Item.class, new DesignSerializer()).create();

        String data = gson.toJson(itemGroup);
        Creator.write(context, data,"design", filename);

        return data;
    }

    public static ItemGroup deserialize(Activity context, String filePath, boolean isTemp)
    {
        String data = Creator.read(context, "design", filePath, isTemp);

        Gson gson = new GsonBuilder().registerTypeAdapter(Item.class, new DesignSerializer()).create();
        // When Creator returns null, Gson's fromJson also returns null.
        return gson.fromJson(data, ItemGroup.class);
    }

    /*********************
     *******  ITEM  *******
     ********************/

    public static String serializeItem(Item item)
    {
        Gson gson = new GsonBuilder().registerTypeAdapter(Item.class, new DesignSerializer()).create();
        return gson.toJson(item);
    }

    public static Item deserializeItem(String data, Class<? extends Item> aClass)
    {
        Gson gson = new GsonBuilder().registerTypeAdapter(Item.class, new DesignSerializer()).create();
        // aClass fixes the top-level class, and nested Item-typed values are resolved through
        // their "_class" property.
        return gson.fromJson(data, aClass);
    }

    public static Item cloneItem(Item item)
    {
        // The round trip gives a deep copy; fields Gson skips, such as transient ones, come back
        // at their default values.
        return deserializeItem(serializeItem(item), item.getClass());
    }

    public static void copyResources(Activity context, ItemGroup group)
    {
        if(group != null)
        {
            // Images are copied from the "design/image" app data folder into the "image" base
            // folder.
            File sourceDir = AppFile.getAppDataDir(context, "design", "image");
            File targetDir = AppFile.getBaseFileDir(context, "image");

            for(Item item : group.getChilds())
            {

                if(item instanceof BaseImageItem)
                {
                    BaseImageItem imageItem = (BaseImageItem) item;

                    if(imageItem.getSrc() != null)
                    {
                        try
                        {
                            // src holds a name without extension, so "abc" becomes "abc.png".
                            String filename = imageItem.getSrc() + ".png";

                            AppFile.copy(new File(sourceDir, filename), new File(targetDir, filename));
                        }
                        catch (IOException e)
                        {
                            // A failed copy is printed and the loop goes on to the next child.
                            e.printStackTrace();
                        }
                    }
                }
                else if(item instanceof ItemGroup)
                {
                    // Nested groups are walked recursively, so images at any depth are copied.
                    copyResources(context, (ItemGroup) item);
                }
            }
        }
    }

}
