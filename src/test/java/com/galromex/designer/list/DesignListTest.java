/*
 * Drives DesignListActivity under Robolectric against the local template server that ServerRule
 * starts for each test. It checks the Templates and My tabs, category filtering, opening designs,
 * coin unlocks, rewarded ads and the banner. Each test resets the app's singletons in setUp. Some
 * tests then copy remote settings into AppData with fetchRemoteSettings, and every test opens the
 * list for one model with open. Helpers reach views through the activity's fragments, read
 * balances straight from the database through user(), and use idle to advance the main looper and
 * real time together so late toasts and started activities can appear.
 */
package com.galromex.designer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galromex.designer.R;
import com.galromex.designer.activity.DesignListActivity;
import com.galromex.designer.activity.designer.DesignerBoundActivity;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.AppRemote;
import com.galromex.designer.app.remote.ad.AdMod;
import com.galromex.designer.db.Db;
import com.galromex.designer.home.Home;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.fragment.activator.ActivatorDesignFragment;
import com.galromex.designer.fragment.list.DesignMyFragment;
import com.galromex.designer.fragment.list.DesignTemplateFragment;
import com.galromex.designer.model.User;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.server.ServerRule;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;

/**
 * The design list screen of a model, its unlock and earn dialog, and its banner, against the
 * stand-in template server.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignListTest {

    /**
     * Started before and stopped after every test; its address goes into the system property the
     * app reads. failedDownloadOpensNothing stops it partway through a test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Set by open; every helper that looks up views goes through it, so open has to run first.
     */
    private DesignListActivity activity;
    private AppData appData;
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's Application; each test starts from fresh ones.
        Home.reset();
        appData = AppData.getInstance(RuntimeEnvironment.getApplication());
        database = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    // --- the jobs

    @Test
    public void listShowsTabsAndTheModelsTemplatesFilteredByCategory() throws Exception {
        open(10);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Templates", tabs.getTabAt(0).getText().toString());
        assertEquals("My", tabs.getTabAt(1).getText().toString());

        // All three templates shown for model 10 carry model 10, so templates of other models are
        // left out of the list.
        List<TemplateDesign> shown = templates();
        assertEquals(3, shown.size());
        for (TemplateDesign design : shown) {
            assertEquals(10, design.getModel());
        }
        RecyclerView categories = templateFragment().getView().findViewById(R.id.categories);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(3, categories.getAdapter().getItemCount());

        // Selecting "Modern" narrows the list to its one template; position 0 of the bar then
        // brings all three back, so the first entry acts as the unfiltered choice.
        Home.tap(categories, categoryPosition(categories, "Modern"), false);
        assertEquals(1, templates().size());
        assertEquals("Modern", templates().get(0).getCategory());
        Home.tap(categories, 0, false);
        assertEquals(3, templates().size());
    }

    @Test
    public void freeTemplateDownloadsAndOpensTheDesignerOfItsModel() throws Exception {
        open(10);
        // The first template that costs nothing. The tap leads to a download before anything
        // starts, so the started intent is awaited rather than read at once.
        TemplateDesign free = templateWhere(false);
        Home.tap(templateList(), templates().indexOf(free), false);

        Intent started = awaitStarted();
        assertEquals(DesignerBoundActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(free.getId(), started.getIntExtra("id", 0));
        assertEquals(10, started.getIntExtra("model", 0));
        assertEquals("template", started.getStringExtra("type"));
    }

    @Test
    public void myListsTheModelsSavedDesignsAndOpensOneAsMine() throws Exception {
        // Two saved designs of different models; only the model-20 one should appear in the My tab
        // opened for model 20.
        Design mine = Home.saveDesign(database, "Derby", 20);
        Home.saveDesign(database, "Other", 30);
        open(20);
        RecyclerView list = myFragment().getView().findViewById(R.id.content_list);
        // The My list is filled from the database after setup; the non-empty condition comes
        // before the exact count of 1 is checked.
        Db.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        Home.tap(list, 0, false);
        // The intent is read directly here, unlike the template cases, which go through
        // awaitStarted.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignerBoundActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(mine.getId(), started.getIntExtra("id", 0));
        assertEquals(20, started.getIntExtra("model", 0));
        assertEquals("my", started.getStringExtra("type"));
        assertEquals("Derby", started.getStringExtra("name"));
    }

    @Test
    public void unlockWithEnoughCoinsChargesThePriceOnceAndOpensTheDesign() throws Exception {
        open(10);
        ActivatorDesignFragment coins = openActivator();
        // Raises the balance from the starting 3 to 25, and the displayed coins text is checked to
        // show 25 before the button is pressed.
        setCoins(25);
        Db.waitFor(() -> text(coins, R.id.coins_info).equals("25"));

        coins.getView().findViewById(R.id.action_design).performClick();
        Intent started = awaitStarted();
        assertEquals("template", started.getStringExtra("type"));
        // Starting at 25 and ending at 5 means a single charge of 20; the priced template is then
        // marked active.
        assertEquals(5f, user().getCoins(), 0.001f);
        assertTrue(templateWhere(true).isActive());
    }

    @Test
    public void unlockWithTooFewCoinsNeitherChargesNorOpens() throws Exception {
        open(10);
        ActivatorDesignFragment coins = openActivator();
        // A fresh user's balance shows as 3, which is not enough for this unlock.
        assertEquals("3", text(coins, R.id.coins_info));

        coins.getView().findViewById(R.id.action_design).performClick();
        Db.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No enough coins...", ShadowToast.getTextOfLatestToast());
        // Gives any late activity start time to land before asserting that none happened; the
        // balance stays 3 and the template stays inactive.
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3f, user().getCoins(), 0.001f);
        assertFalse(templateWhere(true).isActive());
    }

    @Test
    public void watchAdEarnsTheRewardedCoinsUntilTheDaysCap() throws Exception {
        // The fetched remote settings supply the ad configuration and the reward size, which the
        // link shows as 2 coins per ad.
        fetchRemoteSettings();
        open(10);
        ActivatorDesignFragment coins = openActivator();
        View watch = coins.getView().findViewById(R.id.link_rewarded_ad);
        assertEquals("Watch Ad to earn 2 Coins", ((TextView) watch).getText().toString());

        int max = appData.getAdMod().getMaxRewarded();
        for (int i = 1; i <= max; i++) {
            // Each watched ad adds 2 to the starting 3: 5 after the first, 7 after the second, 3 +
            // 2 × max after the last.
            float expected = 3 + 2 * i;
            watch.performClick();
            // Both the stored balance and the displayed text must match before the next click, so
            // one click's reward is settled before the next one starts.
            Db.waitFor(() -> user().getCoins() == expected
                    && text(coins, R.id.coins_info).equals(String.valueOf((int) expected)));
        }
        assertEquals(max, user().getCoinsRewarded());
        // The reward's own answer (its "You got" toast) may come after the stored balance shows.
        idle(300);
        // One click past the cap is refused with a toast, and the balance stays at 3 + 2 × max.
        watch.performClick();
        idle(300);
        assertEquals("No more ads", ShadowToast.getTextOfLatestToast());
        assertEquals(3 + 2 * max, user().getCoins(), 0.001f);
    }

    @Test
    public void bannerShowsAtPlace1000OnceTheListIsNotEmpty() throws Exception {
        fetchRemoteSettings();
        open(10);
        // The banner container gets its child only after remote settings are in and the list has
        // loaded; that child must be an AdView.
        Db.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount() > 0);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    // --- rules and error paths the jobs rest on

    @Test
    public void noBannerWithoutAPlaceForItInTheRemoteSettings() throws Exception {
        // Replaces the ad_remote_m setting with one whose only place has id 8000. With this
        // configuration the banner container stays GONE and has no children.
        server.setRemote("ad_remote_m", "{\"places\":[{\"id\":8000,\"items\":[{\"type\":500,"
                + "\"network\":10,\"networks\":[{\"id\":10}]}]}]}");
        fetchRemoteSettings();
        open(10);
        idle(500);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void yesterdaysCapDoesNotStopTodaysReward() throws Exception {
        fetchRemoteSettings();
        open(10);
        ActivatorDesignFragment coins = openActivator();
        int max = appData.getAdMod().getMaxRewarded();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one full day before now.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        // Records max rewards stamped yesterday, so the stored count equals the cap while none of
        // those rewards fall on today.
        Db.call(() -> {
            for (int i = 0; i < max; i++) {
                database.getUserDao().incrementCoins(user().getId(), yesterday, 0);
            }
            return null;
        });
        Db.waitFor(() -> user().getCoinsRewarded() == max);
        idle(300);

        // The click is still rewarded: the balance goes from 3 to 5, and the rewarded count
        // restarts at 1 instead of reaching max + 1.
        coins.getView().findViewById(R.id.link_rewarded_ad).performClick();
        Db.waitFor(() -> user().getCoins() == 5f);
        assertEquals(1, user().getCoinsRewarded());
    }

    @Test
    public void failedDownloadOpensNothing() throws Exception {
        open(10);
        server.stop();
        TemplateDesign free = templateWhere(false);
        Home.tap(templateList(), templates().indexOf(free), false);
        Db.waitFor(() -> "Something went wrong...".equals(ShadowToast.getTextOfLatestToast()));
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blockedAdPlaceOffersNoAdEvenWithNoRewardRecorded() throws Exception {
        // The same single place as above, but flagged block; the click must leave the balance at 3
        // even though no reward has been recorded.
        server.setRemote("ad_remote_m", "{\"places\":[{\"id\":8000,\"block\":true,\"items\":"
                + "[{\"type\":500,\"network\":10,\"networks\":[{\"id\":10}]}]}]}");
        fetchRemoteSettings();
        open(10);
        openActivator().getView().findViewById(R.id.link_rewarded_ad).performClick();
        idle(500);
        assertEquals(3f, user().getCoins(), 0.001f);
    }

    @Test
    public void daysCapHoldsWithoutStoredAdSettings() throws Exception {
        fetchRemoteSettings();
        // With the ad settings cleared, AdMod.DEFAULT_MAX_REWARDED rewards stamped now are
        // recorded. The next click is then refused and the balance stays 3.
        appData.setAdMod(null);
        open(10);
        ActivatorDesignFragment coins = openActivator();
        Db.call(() -> {
            for (int i = 0; i < AdMod.DEFAULT_MAX_REWARDED; i++) {
                database.getUserDao().incrementCoins(user().getId(), System.currentTimeMillis(), 0);
            }
            return null;
        });
        Db.waitFor(() -> user().getCoinsRewarded() == AdMod.DEFAULT_MAX_REWARDED);
        idle(300);

        coins.getView().findViewById(R.id.link_rewarded_ad).performClick();
        idle(500);
        assertEquals("No more ads", ShadowToast.getTextOfLatestToast());
        assertEquals(3f, user().getCoins(), 0.001f);
    }

    @Test
    public void clockCheckPassesAgainAfterARestart() throws Exception {
        fetchRemoteSettings();
        AdMod adMod = appData.getAdMod();
        // Time protection is switched on in the stored ad settings before the activity opens.
        adMod.setTimeProtect(true);
        appData.setAdMod(adMod);
        // The boot instant saved before a restart an hour ago.
        appData.setDeltaTime(System.currentTimeMillis() - SystemClock.elapsedRealtime() - 3600000);
        // A boot count of 1 is stored alongside the shifted boot instant; the reward still goes
        // through, taking the balance from 3 to 5.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.BOOT_COUNT, 1);
        open(10);
        openActivator().getView().findViewById(R.id.link_rewarded_ad).performClick();
        Db.waitFor(() -> user().getCoins() == 5f);
    }

    @Test
    public void myFilterEndsWithItsBarWhenAReloadLeavesOneCategory() throws Exception {
        // Three model-20 designs: Derby and Cup get categories, and Plain keeps none.
        Design derby = Home.saveDesign(database, "Derby", 20), cup = Home.saveDesign(database, "Cup", 20);
        Home.saveDesign(database, "Plain", 20);
        derby.setCategory("Derby");
        cup.setCategory("Cup");
        Db.call(() -> { database.getDesignDao().update(derby); database.getDesignDao().update(cup); return null; });
        open(20);
        RecyclerView list = myFragment().getView().findViewById(R.id.content_list);
        RecyclerView bar = myFragment().getView().findViewById(R.id.categories);
        // The bar holds three entries while two categories exist; tapping Derby leaves one design
        // in the list.
        Db.waitFor(() -> bar.getAdapter().getItemCount() == 3);
        Home.tap(bar, categoryPosition(bar, "Derby"), false);
        assertEquals(1, list.getAdapter().getItemCount());

        // Deleting Cup leaves a single category. The bar then hides and the list shows both
        // remaining designs, Derby and Plain, so the Derby filter goes away with the bar.
        Db.call(() -> { database.getDesignDao().delete(cup); return null; });
        Db.waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // --- helpers

    private void open(int model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignListActivity.class)
                .putExtra("model", model);
        // setup() takes the activity through create, start and resume. Every test then begins with
        // the template list already holding items.
        activity = Robolectric.buildActivity(DesignListActivity.class, intent).setup().get();
        Db.waitFor(() -> templateList().getAdapter().getItemCount() > 0);
    }

    private void fetchRemoteSettings() {
        // This activity is only built, not set up; it serves as the constructor argument AppRemote
        // takes.
        AppRemote remote = new AppRemote(Robolectric.buildActivity(DesignListActivity.class).get());
        boolean[] done = {false};
        remote.setOnChangeListener(() -> done[0] = true);
        remote.fetchConfig();
        Db.waitFor(() -> done[0]);
        // Stores the fetched ad places, ad settings and reward size in AppData before any screen
        // is opened.
        appData.setAdRemote(remote.getAdRemote());
        appData.setAdMod(remote.getAdMod());
        appData.setRewardedCoins(remote.getRewardedCoins());
    }

    private ActivatorDesignFragment openActivator() {
        TemplateDesign priced = templateWhere(true);
        Home.tap(templateList(), templates().indexOf(priced), false);
        // The coins fragment is a child of the template fragment under the tag CoinsFragment; the
        // condition also needs its balance text to differ from "0".
        Db.waitFor(() -> activator() != null && activator().getView() != null
                && !text(activator(), R.id.coins_info).equals("0"));
        return activator();
    }

    private ActivatorDesignFragment activator() {
        return (ActivatorDesignFragment) templateFragment().getChildFragmentManager()
                .findFragmentByTag("CoinsFragment");
    }

    /**
     * Returns the first listed template whose cost is above zero when priced is true, or not above
     * zero when it is false. fail throws, so the null return is never reached.
     */
    private TemplateDesign templateWhere(boolean priced) {
        for (TemplateDesign design : templates()) {
            if ((design.getCoins() > 0) == priced) return design;
        }
        fail("no template");
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<TemplateDesign> templates() {
        List<TemplateDesign> list = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = templateList().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.add((TemplateDesign) ((com.galromex.designer.adapter.base.ModelAdapter) adapter).getItem(i));
        }
        return list;
    }

    /**
     * Returns the position of the entry equal to name in a category bar; fail throws when no entry
     * matches.
     */
    private int categoryPosition(RecyclerView categories, String name) {
        com.galromex.designer.adapter.base.ModelAdapter adapter =
                (com.galromex.designer.adapter.base.ModelAdapter) categories.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getItem(i))) return i;
        }
        fail("no category " + name);
        return -1;
    }

    private RecyclerView templateList() {
        return templateFragment().getView().findViewById(R.id.content_list);
    }

    private Fragment templateFragment() {
        return fragment(DesignTemplateFragment.class);
    }

    private Fragment myFragment() {
        return fragment(DesignMyFragment.class);
    }

    /**
     * Returns the first fragment of the given type among the activity's fragments, so the tab
     * fragments are found by class rather than by tab position.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private User user() {
        try {
            // Reads the first stored user on each call, so balances come from the database rather
            // than a cached object; exceptions become AssertionError.
            return Db.call(() -> database.getUserDao().readFirst());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void setCoins(float coins) throws Exception {
        User user = user();
        Db.call(() -> {
            // Passes the difference from the stored balance, for example 25 − 3 = 22, so callers
            // give only the target value.
            database.getUserDao().updateCoins(user.getId(), coins - user.getCoins());
            return null;
        });
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private Intent awaitStarted() {
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the array
        // the first time it is non-null rather than fetched a second time.
        Db.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Each pass advances the main looper by 10 ms and sleeps 10 ms of real time, until the wall
     * clock passes the end. The do-while always runs at least one pass, so background threads get
     * real time as well.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        } while (System.currentTimeMillis() < end);
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
