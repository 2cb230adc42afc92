package com.galromex.designer.activity.base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galromex.designer.R;
import com.galromex.designer.activity.helper.ApplockActivity;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.AppRemote;
import com.galromex.designer.app.remote.active.AppActive;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.app.remote.active.AppMob;
import com.galromex.designer.app.remote.ad.AdMod;
import com.galromex.designer.app.remote.social.AppSocial;
import com.galromex.designer.dev.promo.RemoteMessageFragment;

/**
 * Screen with the stored settings (appData), the remote settings (appRemote), the drawer and
 * dialog fragments.
 */
public class AppActivity extends BaseActivity {

    protected AppData appData;
    protected AppRemote appRemote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, so the subclass's onCreate code after super.onCreate can read them.
        appData = AppData.getInstance(getApplicationContext());
        appRemote = new AppRemote(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Joins R.id.drawer_layout to the toolbar's menu button.
     */
    protected void initDrawerLayout() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * A stored lock opens ApplockActivity at once. Otherwise the remote settings are fetched, and
     * once they arrive they are stored; a lock in them opens ApplockActivity, and a remote message
     * that differs from the stored one is shown. Absent remote values keep the stored ones.
     */
    protected void checkRemoteActive() {
        if (appData.getAppDev().isApplock()) {
            startClearActivity(ApplockActivity.class);
            return;
        }
        appRemote.setOnChangeListener(() -> {
            String oldMessage = appData.getAppActive().getRemoteMessage();

            String adRemote = appRemote.getAdRemote();
            if (adRemote != null && !adRemote.isEmpty())
                appData.setAdRemote(adRemote);
            AdMod adMod = appRemote.getAdMod();
            if (adMod != null)
                appData.setAdMod(adMod);
            AppDev appDev = appRemote.getAppDev();
            if (appDev != null)
                appData.setAppDev(appDev);
            AppActive appActive = appRemote.getAppActive();
            if (appActive != null)
                appData.setAppActive(appActive);
            AppMob appMob = appRemote.getAppMob();
            if (appMob != null)
                appData.setAppMob(appMob);
            AppSocial appSocial = appRemote.getAppSocial();
            if (appSocial != null)
                appData.setAppSocial(appSocial);
            appData.setRewardedCoins(appRemote.getRewardedCoins());
            String fontLink = appRemote.getFontLink();
            if (fontLink != null && !fontLink.isEmpty())
                appData.setFontLink(fontLink);
            appData.setRefreshTime(appRemote.getRefreshTime());
            appData.setControl(appRemote.getControl());

            if (isFinishing())
                return;
            if (appData.getAppDev().isApplock()) {
                startClearActivity(ApplockActivity.class);
                return;
            }
            // A dialog can only be added while the screen's state is not saved (the answer may
            // come after the screen has stopped).
            String message = appData.getAppActive().getRemoteMessage();
            if (message != null && !message.isEmpty() && !message.equals(oldMessage)
                    && !getSupportFragmentManager().isStateSaved()) {
                startFragment(new RemoteMessageFragment(), RemoteMessageFragment.TAG);
            }
        });
        appRemote.fetchConfig();
    }
}
