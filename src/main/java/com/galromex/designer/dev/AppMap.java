package com.galromex.designer.dev;

import android.app.Activity;

import com.galromex.designer.app.remote.active.AppItem;
import com.galromex.designer.helper.Firelog;

/**
 * Analytics of the app itself and of the house-ad items it shows.
 */
public class AppMap {

    /**
     * True when a store installed the app (the package manager knows its installer). The
     * installer, or null, is logged once per call.
     */
    public static boolean isInstalled(Activity activity) {
        String installer = null;
        try {
            installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Firelog.log(activity, "I001", "Installer " + installer, "AppMap");
        return installer != null;
    }

    /**
     * Logs a click on a house-ad item.
     */
    public static void adStats(Activity activity, AppItem item) {
        Firelog.log(activity, "C" + item.getId(), "Click " + item.getName(), "AppMob");
    }
}
