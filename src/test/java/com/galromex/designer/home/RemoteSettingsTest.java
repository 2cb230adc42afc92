/*
 * Tests how MainActivity and ApplockActivity act on the remote settings that come from the rule's
 * server. setUp clears the singletons and takes a new AppData, and each test reads the stored
 * settings back from it. One test checks the stored values of a normal start. Others lock the app
 * through the server or through a lock stored before start, and check that the lock screen stays
 * until the server says unlocked. The rest check that a remote message is shown only once, that a
 * stored house-ad interstitial appears on the next start, and that the lock screen's button works
 * when no lock settings arrive. Several checks wait on wall time, because the answers arrive on
 * other threads.
 */
package com.galromex.designer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galromex.designer.R;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.activity.helper.ApplockActivity;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.server.ServerRule;
import com.galromex.designer.db.Db;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The remote settings: stored by checkRemoteActive and acted on (the app lock, the remote
 * message), and the house-ad interstitial of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * Taken after Home.reset has cleared AppData's INSTANCE, so it is not an instance left by an
     * earlier test.
     */
    private AppData appData;

    @Before
    public void setUp() throws Exception {
        Home.reset();
        appData = AppData.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Home.reset();
    }

    @Test
    public void checkRemoteActiveStoresTheServerSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The font link is used as the sign that checkRemoteActive has stored the server's
        // settings.
        Db.waitFor(() -> appData.getFontLink() != null);

        assertEquals("https://fonts.example/designer", appData.getFontLink());
        // A delta of 0 demands the exact value 2.
        assertEquals(2f, appData.getRewardedCoins(), 0f);
        assertEquals(3600000L, appData.getRefreshTime());
        assertFalse(appData.isControl());
        assertEquals("Update", appData.getAppDev().getApplockAction());
        assertEquals(5, appData.getAdMod().getMaxRewarded());
        assertNotNull(appData.getAdRemote());
        assertEquals("Do you like the designer? Rate it!", appData.getAppActive().getRateMessage());
        assertEquals("Designer", appData.getAppMob().getName());
        assertEquals("Team Designer Pro", appData.getAppMob().getInterstitialForPlace(100).getName());
        assertEquals("Designer community", appData.getAppSocial().getEnabledNetworks().get(0).getName());
        // Unlocked and without a remote message: the home screen stays as it is.
        assertFalse(activity.isFinishing());
        // Without a lock or a remote message, the home screen neither finishes nor adds the
        // message fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RemoteMessageFragment"));
    }

    @Test
    public void aRemoteLockOpensApplockWhichStaysWhileLocked() throws Exception {
        // Replaces the server's app_dev entry for this test only, with a lock value and a message.
        server.setRemote("app_dev", "{\"applock\": 31, \"applockMessage\": \"This version is no longer supported, please update.\"}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes once the fetched lock is stored, and it starts ApplockActivity.
        Db.waitFor(activity::isFinishing);
        Intent lock = Home.lastStarted(activity);
        assertEquals(ApplockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(appData.getAppDev().isApplock());

        // The lock screen is built from the intent MainActivity sent, as the system would start
        // it.
        ApplockActivity applock = Robolectric.buildActivity(ApplockActivity.class, lock).setup().get();
        assertEquals("This version is no longer supported, please update.",
                ((TextView) applock.findViewById(R.id.applock_message)).getText().toString());
        // A full second of wall time gives the lock screen's own fetch time to answer. It must
        // still be open, with nothing started.
        long answered = System.currentTimeMillis() + 1000;
        Db.waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(applock.isFinishing());
        assertNull(shadowOf(applock).getNextStartedActivity());
    }

    @Test
    public void aStoredLockHoldsWithoutAnswerAndLiftsWhenTheServerUnlocks() throws Exception {
        // Gson reads the unquoted key leniently. The lock is stored before any start, and the
        // server is stopped so no answer can come.
        AppDev locked = new Gson().fromJson("{applock:31}", AppDev.class);
        appData.setAppDev(locked);
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked straight after setup with no wait, so the stored lock alone makes MainActivity
        // finish.
        assertTrue(activity.isFinishing());
        Intent lock = Home.lastStarted(activity);
        assertEquals(ApplockActivity.class.getName(), lock.getComponent().getClassName());

        // No answer: the lock screen stays.
        ApplockActivity offline = Robolectric.buildActivity(ApplockActivity.class, lock).setup().get();
        long refused = System.currentTimeMillis() + 1000;
        Db.waitFor(() -> System.currentTimeMillis() > refused);
        assertFalse(offline.isFinishing());

        // The server's settings say unlocked: they are stored and the home screen comes back.
        server.start();
        ApplockActivity online = Robolectric.buildActivity(ApplockActivity.class, lock).setup().get();
        Db.waitFor(online::isFinishing);
        assertEquals(MainActivity.class.getName(), Home.lastStarted(online).getComponent().getClassName());
        assertFalse(appData.getAppDev().isApplock());
    }

    @Test
    public void aNewRemoteMessageIsShownOnce() throws Exception {
        server.setRemote("app_active", "{\"remoteMessage\": \"New line-up templates for the cup final!\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The fragment is found by tag first, then its dialog, which may be created later than the
        // fragment is added.
        Db.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RemoteMessageFragment") != null);
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RemoteMessageFragment");
        Db.waitFor(() -> message.getDialog() != null);
        assertEquals("New line-up templates for the cup final!",
                ((TextView) message.getDialog().findViewById(R.id.remote_message)).getText().toString());
        message.getDialog().findViewById(R.id.info_ok).performClick();
        Db.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RemoteMessageFragment") == null);

        // The same message on the next resume is not shown again.
        controller.pause().resume();
        long fetched = System.currentTimeMillis() + 1500;
        Db.waitFor(() -> System.currentTimeMillis() > fetched);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RemoteMessageFragment"));
    }

    @Test
    public void theServersHouseAdInterstitialShowsItsItemOnTheNextStart() throws Exception {
        // The first start only fetches and stores AppMob, and the interstitial comes from the
        // second start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Db.waitFor(() -> appData.getAppMob() != null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item's minimum delay is 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Db.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AppItemFragment") != null);
        DialogFragment ad = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppItemFragment");
        Db.waitFor(() -> ad.getDialog() != null);
        assertEquals("Team Designer Pro", ((TextView) ad.getDialog().findViewById(R.id.app_active_name)).getText().toString());
        assertEquals("Open", ((TextView) ad.getDialog().findViewById(R.id.app_active_action)).getText().toString());

        ad.getDialog().findViewById(R.id.app_active).performClick();
        assertEquals("https://designer.example/pro", Home.lastStarted(activity).getDataString());
    }

    @Test
    public void theLockScreensButtonStillWorksWhenTheServerSendsNoLockSettings() throws Exception {
        appData.setAppDev(new Gson().fromJson("{applock:31}", AppDev.class));
        // app_dev is sent as a JSON empty string instead of an object, while the lock stays stored
        // from the line above.
        server.setRemote("app_dev", "\"\"");
        // Built without an intent, and its action button must still start a VIEW intent.
        ApplockActivity applock = Robolectric.buildActivity(ApplockActivity.class).setup().get();
        long answered = System.currentTimeMillis() + 1000;
        Db.waitFor(() -> System.currentTimeMillis() > answered);
        applock.findViewById(R.id.applock_action).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(applock).getNextStartedActivity().getAction());
    }
}
