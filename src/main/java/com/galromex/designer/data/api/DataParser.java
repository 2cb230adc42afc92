/*
 * Turns the server's JSON reply into a RemoteData holding the template designs and resources it
 * lists, or null when the reply reports an error or an unauthenticated session.
 */
package com.galromex.designer.data.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.model.remote.TemplateDesign;

import java.util.ArrayList;
import java.util.List;

public class DataParser {
    private static final String TAG = "DataParser";


    public static RemoteData parseTemplates(String response) {
        JsonParser parser = new JsonParser();
        // The reply must be a JSON object at its top level; any other shape makes this cast fail
        // with a ClassCastException.
        JsonObject object = (JsonObject) parser.parse(response);
        boolean hasError = false;
        // A missing "error" key counts as no error.
        if (object.has("error")) hasError = object.get("error").getAsBoolean();
        if (object.has("message")) {
            String message = object.get("message").getAsString();
            // This check runs before the error flag is looked at, so an "Unauthenticated" message
            // gives null whatever "error" holds.
            if (message.equals("Unauthenticated")) {
                return null;
            }
        }

        List<Resource> resources = new ArrayList<>();
        List<TemplateDesign> templates = new ArrayList<>();

        if (!hasError) {
            // When there is no error, "data" must hold both a "templates" and a "resources" array.
            // Example: {"error":false,"data":{"templates":[],"resources":[]}} yields a RemoteData
            // with two empty lists.
            JsonObject dataJson = object.getAsJsonObject("data");
            JsonArray jsonTemplates = dataJson.getAsJsonArray("templates");
            for (JsonElement element : jsonTemplates) {
                // Each element is mapped by Gson field names onto a TemplateDesign, kept in the
                // order the array lists them.
                TemplateDesign design = new Gson().fromJson(element, TemplateDesign.class);
                templates.add(design);
            }

            JsonArray jsonResources = dataJson.getAsJsonArray("resources");
            for (JsonElement element : jsonResources) {
                Resource resource = new Gson().fromJson(element, Resource.class);
                resources.add(resource);
            }

            RemoteData result = new RemoteData();
            result.setResources(resources);
            result.setTemplates(templates);
            return result;

        } else {
            Log.i(TAG, "Data Error");
        }
        return null;
    }
}
