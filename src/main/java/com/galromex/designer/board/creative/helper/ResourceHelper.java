/*
 * Keeps the saved gradients and saved colors as JSON files in the "color" group, named "gradients"
 * and "colors", through Creator in encoded mode. Each add or remove loads the stored list from the
 * regular, non-temp location, changes it in memory, and writes the whole list back. A list that
 * cannot be read starts out empty.
 */
package com.galromex.designer.board.creative.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.helper.Colors;
import com.galromex.designer.model.helper.Gradients;

public class ResourceHelper
{
    /**************************
     ******  GRADIENTS   ******
     **************************/

    public static void serializeGradients(Activity context, Gradients gradients)
    {
        Gson gson = new Gson();
        String json = gson.toJson(gradients);

        // The whole list is rewritten each time, replacing the earlier file.
        Creator.write(context, json,"color", "gradients");
    }

    public static Gradients deserializeGradients(Activity context, boolean isTemp)
    {
        String json = Creator.read(context, "color","gradients", isTemp);

        // When Creator yields null, an empty list is returned rather than null.
        if(json == null)
            return new Gradients();

        Gson gson = new Gson();
        return gson.fromJson(json, Gradients.class);
    }

    public static void addGradient(Activity context, Gradient gradient)
    {
        Gradients gradients = deserializeGradients(context, false);

        // This check covers Gson returning null, for example for empty JSON text.
        if(gradients == null)
            gradients = new Gradients();

        // The id is the current time in milliseconds, so two gradients added in the same
        // millisecond share an id.
        gradient.setId(System.currentTimeMillis());
        gradients.addItem(gradient);

        serializeGradients(context, gradients);
    }

    public static void removeGradient(Activity context, Gradient gradient)
    {
        Gradients gradients = deserializeGradients(context, false);

        if(gradients == null)
            gradients = new Gradients();

        gradients.removeItem(gradient);

        serializeGradients(context, gradients);
    }

    /**************************
     ******   COLORS   ********
     **************************/

    public static void serializeColors(Activity context, Colors colors)
    {
        Gson gson = new Gson();
        String json = gson.toJson(colors);

        // Like gradients, the full color list replaces the stored file on every save.
        Creator.write(context, json,"color", "colors");
    }

    public static Colors deserializeColors(Activity context, boolean isTemp)
    {
        String colors = Creator.read(context, "color","colors", isTemp);

        // When Creator yields null, an empty Colors is returned so callers can add to it directly.
        if(colors == null)
            return new Colors();

        Gson gson = new Gson();
        return gson.fromJson(colors, Colors.class);
    }

    public static void addColor(Activity context, String color)
    {
        Colors colors = deserializeColors(context, false);

        if(colors == null)
            colors = new Colors();

        // Colors are kept as plain strings, passed through unchanged.
        colors.addItem(color);

        serializeColors(context, colors);
    }

    public static void removeColor(Activity context, String color)
    {
        Colors colors = deserializeColors(context, false);

        if(colors == null)
            colors = new Colors();

        colors.removeItem(color);

        serializeColors(context, colors);
    }
}
