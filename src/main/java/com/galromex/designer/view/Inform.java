/*
 * Shows a short or long toast, or a fixed error toast. Each method does nothing when the context
 * is null.
 */
package com.galromex.designer.view;

import android.content.Context;
import android.widget.Toast;

public class Inform {

    public static void show(Context context, String message) {
        if (context == null) return;
        // Concatenating with "" turns a null message into the text "null" instead of failing.
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public static void error(Context context) {
        if (context == null) return;
        Toast.makeText(context, "Something went wrong...", Toast.LENGTH_SHORT).show();
    }
}
