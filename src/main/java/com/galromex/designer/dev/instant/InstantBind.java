/*
 * Fills an item view from an AppItem: name, info and action texts, a remote icon and image, and
 * optional background and text colours from its style. A tap opens the item's link, records it
 * through AppMap.adStats and then runs the optional callback. A null item hides the view instead.
 * InstantHelper uses it for banners, and InstantInterstitial for its content.
 */
package com.galromex.designer.dev.instant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galromex.designer.R;
import com.galromex.designer.app.remote.active.AppItem;
import com.galromex.designer.dev.AppMap;
import com.galromex.designer.helper.ImageHelper;
import com.galromex.designer.view.ShapePro;

public class InstantBind {

    /**
     * Runs after a tap has opened the link and been recorded; it never runs if the link could not
     * be opened.
     */
    public interface Callback {
        void onClick();
    }

    public static void setAppActiveView(Activity activity, AppItem item, View appactive, Callback callback) {
        if (appactive == null)
            return;
        if (item != null) {
            TextView app_active_name = appactive.findViewById(R.id.app_active_name);
            // Concatenating with an empty string means setText never receives a null value.
            app_active_name.setText("" + item.getName());

            TextView app_active_info = appactive.findViewById(R.id.app_active_info);
            app_active_info.setText("" + item.getInfo());

            TextView app_active_action = appactive.findViewById(R.id.app_active_action);
            app_active_action.setText("" + item.getAction());


            ImageView app_active_icon = appactive.findViewById(R.id.app_active_icon);
            // Each image loads only when the layout has that view and the item has a URL, so a
            // layout may leave out either one.
            if (app_active_icon != null && item.getIcon() != null) {
                new ImageHelper(activity).showRemoteImageByUrl(item.getIcon(), app_active_icon);
            }
            ImageView app_active_image = appactive.findViewById(R.id.app_active_image);
            if (app_active_image != null && item.getImage() != null) {
                new ImageHelper(activity).showRemoteImageByUrl(item.getImage(), app_active_image);
            }

            appactive.setVisibility(View.VISIBLE);
            appactive.setOnClickListener(view -> {
                try {
                    // adStats and the callback come after startActivity, so when no app handles
                    // the link the exception skips both and the tap is not counted.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(item.getLink())));
                    AppMap.adStats(activity, item);
                    if (callback != null)
                        callback.onClick();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
            if (item.getStyle()!=null){
                AppItem.Style style = item.getStyle();
                if (style.getBackground()!=null)
                    ShapePro.createLightRoundedRect(appactive,parseColor(style.getBackground(),ContextCompat.getColor(activity, R.color.white)),0,12);
                if (style.getColor()!=null){
                 // Only the name and info take the style colour; the action text keeps its own.
                 int color=   parseColor(style.getColor(),ContextCompat.getColor(activity, R.color.textColor));
                 app_active_info.setTextColor(color);
                 app_active_name.setTextColor(color);
                }
            }
        } else {
            appactive.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the parsed colour, or defaultColor when Color.parseColor rejects the string; for
     * example "#FF0000" gives opaque red and "abc" gives the default.
     */
    private static int parseColor(String color, int defaultColor){
        int c =defaultColor;
        try {
            c = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    public static void hideAppActive(View adview) {
        if (adview == null) return;
        try {
            adview.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
