package com.galromex.designer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.server.ServerRule;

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

    private static final int[] LISTS = {R.id.logo_mini_list, R.id.shirt_mini_list, R.id.lineup_mini_list,
            R.id.bracket_mini_list, R.id.creative_mini_list, R.id.player_mini_list};
    private static final int[] MODELS = {10, 20, 30, 40, 50, 80};

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    @After
    public void reset() throws InterruptedException {
        Home.reset();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int count(MainActivity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    private static Intent lastStarted(MainActivity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            last = next;
        return last;
    }

    @Test
    public void firstStartShowsServerTemplatesInSixSectionsAndTapsOpenTheirList() throws Exception {
        MainActivity activity = start();
        File shapes = new File(AppFile.getAppDataPath(activity), "shape");
        Home.idleUntil(() -> {
            for (int list : LISTS)
                if (count(activity, list) != 3)
                    return false;
            return shapes.isDirectory();
        });
        for (int i = 0; i < LISTS.length; i++) {
            RecyclerView list = activity.findViewById(LISTS[i]);
            for (int j = 0; j < 3; j++)
                assertEquals(MODELS[i], ((TemplateDesign) ((ModelAdapter<?>) list.getAdapter()).getItem(j)).getModel());
        }

        activity.findViewById(R.id.action_bracket_holder).performClick();
        Intent section = lastStarted(activity);
        assertEquals(DesignListActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(40, section.getIntExtra("model", 0));

        // A tap on an item of a mini list opens the same list.
        RecyclerView shirts = activity.findViewById(R.id.shirt_mini_list);
        View item = shirts.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        shirts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shirts.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(20, lastStarted(activity).getIntExtra("model", 0));
    }

    @Test
    public void aLaterStartReloadsWhenTheRemoteTemplateVersionsAreHigher() throws Exception {
        start();
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());
        Home.idleUntil(() -> appData.getFontLink() != null);
        Home.drainTasks();
        Home.idleUntil(() -> "Imported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, appData.getTemplate());
        ShadowToast.reset();

        // appRemote holds the fetched versions (template 1, template_data 1) when onCreate reads it.
        start();
        assertEquals(1, appData.getTemplate());
        assertEquals(1, appData.getTemplateData());
        assertTrue(ShadowToast.showedToast("Loading data…"));
        Home.drainTasks();
        Home.idleUntil(() -> true);

        // Versions already stored: nothing is reloaded.
        ShadowToast.reset();
        start();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void contactAndPrivacyStartWithTheRemoteMailAndLink() throws Exception {
        MainActivity activity = start();
        AppData appData = AppData.getInstance(activity);
        Home.idleUntil(() -> appData.getFontLink() != null);

        activity.findViewById(R.id.email_link).performClick();
        Intent mail = lastStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@designer.example", mail.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_email);
        assertEquals("mailto:support@designer.example", lastStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        Intent privacy = lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://designer.example/privacy", privacy.getDataString());
    }

    @Test
    public void rateAndShareOpenFromThePromoViewsAndShareListsItsTargets() throws Exception {
        MainActivity activity = start();
        AppData appData = AppData.getInstance(activity);
        Home.idleUntil(() -> appData.getFontLink() != null);

        activity.findViewById(R.id.promo_support).performClick();
        Home.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("RateFragment") != null);
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateFragment");
        assertTrue(rate.getDialog().isShowing());
        // The remote settings' rate message replaces the layout's text.
        assertEquals("Do you like the designer? Rate it!",
                ((TextView) rate.getDialog().findViewById(R.id.rate_message)).getText().toString());
        rate.getDialog().findViewById(R.id.rate_link).performClick();
        assertEquals("market://details?id=com.galromex.designer", lastStarted(activity).getDataString());
        assertEquals(-1, appData.getAppActive().getRate());

        activity.findViewById(R.id.promo_share).performClick();
        Home.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareFragment") != null);
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareFragment");
        RecyclerView targets = share.getDialog().findViewById(R.id.share_links);
        LinkAdapter adapter = (LinkAdapter) targets.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            titles.append(((Link) adapter.getItem(i)).getTitle()).append(' ');
        assertEquals("Facebook Messenger WhatsApp Viber ", titles.toString());
        assertEquals("Messenger", ((TextView) targets.getChildAt(1).findViewById(R.id.link_title)).getText().toString());
        share.getDialog().findViewById(R.id.share_link).performClick();
        Intent text = lastStarted(activity);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Install"));
    }

    @Test
    public void convertRunsOnceOnStart() throws Exception {
        AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), null);
        Design design = new Design();
        design.setModel(10);
        design.setName("Old logo");
        int id = (int) (long) Home.call(() -> database.getDesignDao().insert(design));
        MainItem rect = new MainItem(1, 10, 10, 100, 100);
        rect.setLogoId(id);
        Home.call(() -> {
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
        File moved = new File(logo, "SD-Logo-001.png");
        AppData appData = AppData.getInstance(RuntimeEnvironment.getApplication());

        // Android 15: moving is skipped for good.
        start();
        Home.drainTasks();
        assertFalse(moved.exists());
        assertFalse(appData.isMoved());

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
}
