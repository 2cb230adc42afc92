/*
 * Shows a lock screen built from the stored AppDev settings, then fetches remote config and reacts
 * when it changes. The message, the button text and the button's behaviour all read the current
 * appDev. That value starts as the local copy and is replaced when the change listener delivers a
 * remote one. If the fresh settings no longer lock the app, they are saved to AppData and the user
 * moves on to MainActivity. Otherwise the button opens the store page when the action is null or
 * "Update", closes the screen when no link is set, or opens the link.
 */
package com.galromex.designer.activity.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.activity.base.BaseActivity;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.AppRemote;
import com.galromex.designer.app.remote.active.AppDev;

/**
 * Activity for Applock notification
 */

public class ApplockActivity extends BaseActivity {

    private TextView message;
    private TextView action;
    /**
     * Starts as the copy held by AppData and is swapped for each non-null remote result; both
     * updateViews and getAction read it.
     */
    private AppDev appDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock);

        initToolbar(null);

        AppData appData = AppData.getInstance(getApplication());
        appDev = appData.getAppDev();

        message = findViewById(R.id.applock_message);
        action = findViewById(R.id.applock_action);

        updateViews();

        action.setOnClickListener(view -> getAction());

        checkAppDev(appData);

    }

    private void checkAppDev(AppData appData) {
        AppRemote appRemote = new AppRemote(this);
        appRemote.fetchConfig();

        // A null remote result is ignored, so the screen keeps the local settings. Saving to
        // AppData happens before leaving for MainActivity, so the unlocked state is kept. Any
        // exception there is only printed and the lock screen stays.
        appRemote.setOnChangeListener(() -> {
            AppDev remote = appRemote.getAppDev();
            if (remote != null) {
                appDev = remote;
                updateViews();
                if (!appDev.isApplock()) {
                    try {
                        appData.setAppDev(appDev);
                        startClearActivity(MainActivity.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getAction() {
        if (appDev.getApplockAction() == null
                || appDev.getApplockAction().equals("Update")) {
            try {
                String newUrl = "https://play.google.com/store/apps"
                        + "/details?id=" + getPackageName();

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (appDev.getApplockLink() == null
                || appDev.getApplockLink().isEmpty()) {
            finish();
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appDev.getApplockLink())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateViews() {
        // Texts are overwritten only while locked and only with non-empty values, so the layout's
        // own strings remain as fallback.
        if (appDev.isApplock()) {
            if (appDev.getApplockMessage() != null
                    && !appDev.getApplockMessage().isEmpty()) {
                message.setText(appDev.getApplockMessage());
            }

            if (appDev.getApplockAction() != null
                    && !appDev.getApplockAction().isEmpty()) {
                action.setText(appDev.getApplockAction());
            }
        }
    }
}
