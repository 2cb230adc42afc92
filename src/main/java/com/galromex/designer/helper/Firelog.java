package com.galromex.designer.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs a select_content event to Firebase Analytics with an id, a name and a content type.
 */
public class Firelog {

    public static void log(Context context, String id, String name, String type) {
        log(FirebaseAnalytics.getInstance(context), id, name, type);
    }

    public static void log(FirebaseAnalytics firebaseAnalytics, String id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
