/*
 * Drives MainActivity under Robolectric against the rule's server, one fresh start per test, with
 * Home.reset before and after each one. The tests check several things on a start. The first
 * import fills six mini lists, each with three templates of one model. Section and item taps open
 * DesignListActivity for that model. Contact, privacy, rate and share start the expected intents,
 * and later starts reload templates only when the fetched versions are higher. The convert and
 * move tasks run at most once, as their stored flags show. The last test checks that both
 * ShareHelper classes share a saved image as a content Uri even with StrictMode set to throw.
 */
package com.galromex.designer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.activity.DesignListActivity;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.app.AppData;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.dev.helper.Link;
import com.galromex.designer.dev.helper.LinkAdapter;
import com.galromex.designer.dev.helper.ShareHelper;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.server.ServerRule;
import com.galromex.designer.db.Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/**
 * The home screen: the first start's import into six sections, the section taps, contact and
 * privacy, the rate and share dialogs, and the one-time convert and move tasks of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * LISTS and MODELS are parallel: the i-th mini list holds templates of the i-th model, so
     * shirt_mini_list goes with 20 and bracket_mini_list with 40.
     */
    private static final int[] LISTS = {R.id.logo_mini_list, R.id.shirt_mini_list, R.id.lineup_mini_list,
            R.id.bracket_mini_list, R.id.creative_mini_list, R.id.player_mini_list};
    private static final int[] MODELS = {10, 20, 30, 40, 50, 80};

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * One method for both, so each test starts and ends with queued tasks drained and singletons
     * cleared.
     */
    @Before
    @After
    public void reset() throws Exception {
        Home.reset();
    }

    /**
     * setup() takes the activity through create, start and resume. Each call builds a new instance
     * over the same application state, which the later-start checks rely on.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Assumes the list already has an adapter, so it is only called while waiting for the import
     * to fill the lists.
     */
    private static int count(MainActivity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void firstStartShowsServerTemplatesInSixSectionsAndTapsOpenTheirList() throws Exception {
        MainActivity activity = start();
        File shapes = new File(AppFile.getAppDataPath(activity), "shape");
        // The import is done when all six lists show three items and the resource pack has left a
        // shape directory under the app data path.
        Db.waitFor(() -> {
            for (int list : LISTS)
                if (count(activity, list) != 3)
                    return false;
            return shapes.isDirectory();
        });
        for (int i = 0; i < LISTS.length; i++) {
            RecyclerView list = activity.findViewById(LISTS[i]);
            // Each of a list's three items must carry that list's model, e.g. the items of
            // LISTS[3] all carry model 40.
            for (int j = 0; j < 3; j++)
                assertEquals(MODELS[i], ((TemplateDesign) ((ModelAdapter<?>) list.getAdapter()).getItem(j)).getModel());
        }

        // The bracket holder opens DesignListActivity with extra model 40, the same model as
        // bracket_mini_list.
        activity.findViewById(R.id.action_bracket_holder).performClick();
        // lastStarted takes every started intent off the queue, so the check after the tap sees
        // only the tap's intent.
        Intent section = Home.lastStarted(activity);
        assertEquals(DesignListActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(40, section.getIntExtra("model", 0));

        // A tap on an item of a mini list opens the same list.
        RecyclerView shirts = activity.findViewById(R.id.shirt_mini_list);
        // Home.tap sends down and up touch events at the item's centre, the way the list's touch
        // listener receives them.
        Home.tap(shirts, 0, false);
        assertEquals(20, Home.lastStarted(activity).getIntExtra("model", 0));
    }

    @Test
    public void aLaterStartReloadsWhenTheRemoteTemplateVersionsAreHigher() throws Exception {
        start();
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());
        Db.waitFor(() -> appData.getFontLink() != null);
        // Waits for the queued background tasks of the first import before waiting for its
        // "Imported" toast.
        Home.drainTasks();
        Db.waitFor(() -> "Imported".equals(ShadowToast.getTextOfLatestToast()));
        // Still 0 after the first start, because the fetched versions are stored only when the
        // next onCreate reads them.
        assertEquals(0, appData.getTemplate());
        // Clears the recorded toasts, so the next checks only see toasts from the following start.
        ShadowToast.reset();

        // appRemote holds the fetched versions (template 1, template_data 1) when onCreate reads it.
        start();
        assertEquals(1, appData.getTemplate());
        assertEquals(1, appData.getTemplateData());
        assertTrue(ShadowToast.showedToast("Loading data…"));
        // The reload started by the higher versions has to finish here, so it cannot run on into
        // the third start.
        Home.drainTasks();
        Db.waitFor(() -> true);

        // Versions already stored: nothing is reloaded.
        ShadowToast.reset();
        start();
        // No toast at all on the third start means the stored versions matched and nothing was
        // reloaded.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void contactAndPrivacyStartWithTheRemoteMailAndLink() throws Exception {
        MainActivity activity = start();
        AppData appData = AppData.getInstance(activity);
        // A stored font link marks that the remote settings have arrived, and the mail address and
        // privacy link below come from them.
        Db.waitFor(() -> appData.getFontLink() != null);

        activity.findViewById(R.id.email_link).performClick();
        Intent mail = Home.lastStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@designer.example", mail.getDataString());

        // The overflow menu's mail entry starts the same mailto intent as the link on the screen.
        shadowOf(activity).clickMenuItem(R.id.action_email);
        assertEquals("mailto:support@designer.example", Home.lastStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        Intent privacy = Home.lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://designer.example/privacy", privacy.getDataString());
    }

    @Test
    public void rateAndShareOpenFromThePromoViewsAndShareListsItsTargets() throws Exception {
        MainActivity activity = start();
        AppData appData = AppData.getInstance(activity);
        Db.waitFor(() -> appData.getFontLink() != null);

        activity.findViewById(R.id.promo_support).performClick();
        // The rate and share dialogs are fragments found by tag, and they may be added after the
        // click returns, hence the wait.
        Db.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RateFragment") != null);
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateFragment");
        assertTrue(rate.getDialog().isShowing());
        // The remote settings' rate message replaces the layout's text.
        assertEquals("Do you like the designer? Rate it!",
                ((TextView) rate.getDialog().findViewById(R.id.rate_message)).getText().toString());
        rate.getDialog().findViewById(R.id.rate_link).performClick();
        assertEquals("market://details?id=com.galromex.designer", Home.lastStarted(activity).getDataString());
        // Following the rate link sets the stored rate value to -1.
        assertEquals(-1, appData.getAppActive().getRate());

        activity.findViewById(R.id.promo_share).performClick();
        Db.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareFragment") != null);
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareFragment");
        RecyclerView targets = share.getDialog().findViewById(R.id.share_links);
        LinkAdapter adapter = (LinkAdapter) targets.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            titles.append(((Link) adapter.getItem(i)).getTitle()).append(' ');
        // Titles in adapter order, each followed by a space, so the string ends with one.
        assertEquals("Facebook Messenger WhatsApp Viber ", titles.toString());
        // Checks that the second target's title reached the row's view, and not just the adapter.
        assertEquals("Messenger", ((TextView) targets.getChildAt(1).findViewById(R.id.link_title)).getText().toString());
        share.getDialog().findViewById(R.id.share_link).performClick();
        Intent text = Home.lastStarted(activity);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Install"));
    }

    /**
     * One design and one item whose logoId points at it are stored before the first start.
     * Conversion is expected to write design_<id> under the base file directory "design".
     */
    @Test
    public void convertRunsOnceOnStart() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), null);
        int id = Home.saveDesign(database, "Old logo", 10).getId();
        MainItem rect = new MainItem(1, 10, 10, 100, 100);
        rect.setLogoId(id);
        Db.call(() -> {
            database.getItemDao().insertAll(Collections.singletonList(rect));
            return null;
        });
        File converted = new File(AppFile.getBaseFileDir(RuntimeEnvironment.getApplication(), "design"), "design_" + id);

        start();
        Home.drainTasks();
        assertTrue(converted.exists());
        assertTrue(AppData.getInstance(RuntimeEnvironment.getApplication()).isConverted());

        // The flag was stored before the task ran, so a later start converts nothing again.
        assertTrue(converted.delete());
        start();
        Home.drainTasks();
        assertFalse(converted.exists());
    }

    @Test
    public void moveRunsOnceOnlyBeforeAndroid11AndWithStoragePermission() throws Exception {
        File logo = AppFile.getOutputFolder(RuntimeEnvironment.getApplication(), "Logo");
        assertTrue(logo.mkdirs() || logo.isDirectory());
        assertTrue(new File(logo, "SD-001.png").createNewFile());
        // The moved name puts the folder name after the prefix: SD-001.png in the Logo folder
        // becomes SD-Logo-001.png.
        File moved = new File(logo, "SD-Logo-001.png");
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());

        // Android 15: moving is skipped for good.
        start();
        Home.drainTasks();
        assertFalse(moved.exists());
        assertFalse(appData.isMoved());

        // SDK_INT is a static field, so the old value is put back in finally even when an
        // assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // Android 10 without storage permission: the permission is asked for, nothing moves.
            MainActivity asking = start();
            Home.drainTasks();
            assertFalse(moved.exists());
            assertFalse(appData.isMoved());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);

            // With storage permissions granted, the next start at SDK Q moves the file and stores
            // isMoved.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            start();
            Home.drainTasks();
            assertTrue(moved.exists());
            assertTrue(appData.isMoved());

            // Once moved, a later start leaves new old-style files alone.
            assertTrue(new File(logo, "SD-002.png").createNewFile());
            start();
            Home.drainTasks();
            assertFalse(new File(logo, "SD-Logo-002.png").exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aSavedImageIsSharedAsAContentUri() throws Exception {
        // A plain Activity is enough, since the share helpers only need it to save the file and
        // start the intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // As on a phone from Android 7 on, a file Uri that leaves the app throws.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            // Both ShareHelper classes, dev.promo and dev.helper, run under the same policy, and a
            // file Uri from either would throw and fail the test.
            com.galromex.designer.dev.promo.ShareHelper.shareByIntent(activity, null,
                    com.galromex.designer.dev.promo.ShareHelper.savephoto(activity, "p", image), "");
            ShareHelper.shareByIntent(activity, null, ShareHelper.savephoto(activity, "h", image), "");
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        // The check covers the second helper's intent, the last one started.
        Uri shared = Home.lastStarted(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
    }
}
