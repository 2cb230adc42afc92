package com.galromex.designer.dev;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galromex.designer.R;
import com.galromex.designer.app.AppRemote;
import com.galromex.designer.view.Inform;

/**
 * Contact and privacy links of the menu, taken from the remote settings.
 */
public class Improvement {

    /**
     * Opens an email to the remote mail address, with the app name as subject.
     */
    public static void contactUs(Activity activity) {
        String mail = new AppRemote(activity).getMail();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        start(activity, intent);
    }

    /**
     * Opens the remote privacy link.
     */
    public static void openPrivacy(Activity activity) {
        String link = new AppRemote(activity).getPrivacyLink();
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Inform.error(activity);
        }
    }
}
