/*
 * A Gson adapter that records each object's runtime class in its JSON and uses that record to
 * rebuild the same class. Writing serializes the object as its concrete class, then adds the
 * canonical name as "_class" and the simple name as "_className". Reading loads the class named in
 * "_class" with Class.forName and deserializes the JSON as that class.
 */
package com.galromex.designer.board.creative.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DesignSerializer implements JsonSerializer<Object>, JsonDeserializer<Object>
{
    private static final String CLASS_META = "_class";
    private static final String CLASS_NAME = "_className";
    @Override
    public Object deserialize(final JsonElement json,
                              final Type typeOfT,
                              final JsonDeserializationContext context)
            throws JsonParseException
    {
        // The JSON must be an object with a "_class" string property.
        final String className = json.getAsJsonObject().get(CLASS_META).getAsString();

        try
        {
            // Passing the concrete class makes Gson use that class's own fields and keeps this
            // adapter, registered for Item, from being called again on the same value.
            return context.deserialize(json, Class.forName(className));
        }
        catch (final ClassNotFoundException e)
        {
            // An unknown class name surfaces as a JsonParseException from the Gson call.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(final Object src,
                                 final Type typeOfSrc,
                                 final JsonSerializationContext context)
    {
        // Serializing as src.getClass() includes the subclass's fields and avoids re-entering this
        // adapter for the same value.
        final JsonElement element = context.serialize(src, src.getClass());
        element.getAsJsonObject().addProperty(CLASS_META, src.getClass().getCanonicalName());
        // deserialize here reads only "_class"; "_className" is written alongside it.
        element.getAsJsonObject().addProperty(CLASS_NAME, src.getClass().getSimpleName());
        return element;
    }
}
