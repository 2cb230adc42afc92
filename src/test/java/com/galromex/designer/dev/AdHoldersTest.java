package com.galromex.designer.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.app.remote.stats.AdStats;
import com.galromex.designer.dev.ad.holder.InterstitialHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad holders pick a network for a place from the remote ad settings and the week's stats.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHoldersTest {

    private Activity activity;
    private AdData adData;
    private int completed;
    private int closed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adData = AdData.getInstance(activity);
        // Network 20 has no controller; 10 (AdMob) is the one that loads. Mode 2 swaps them on
        // every second show; network 10 allows 2 clicks a week.
        AppData.getInstance(activity).setAdRemote("{places:["
                + "{id:7001,items:[{type:300,mode:2,networks:[{id:20},{id:10,limit:2}]}]},"
                + "{id:7002,items:[{type:300,networks:[{id:10,limit:2},{id:20}]}]},"
                + "{id:7003,items:[{type:300,networks:[]}]}]}");
    }

    private void showInterstitial(int place) {
        InterstitialHolder holder = new InterstitialHolder(activity);
        holder.setCallback(() -> completed++);
        holder.setOnCloseNetwork(() -> closed++);
        holder.init(place);
        holder.show(place);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records an AdMob action for the place's interstitial (0 none, 1 show, 2 click), shows it and
     * checks the completed shows so far and the week's show count.
     */
    private void recordAndShow(int place, int action, int completedAfter, int showsAfter) {
        adData.updateStats(place, 300, 10, action);
        showInterstitial(place);
        assertEquals(completedAfter, completed);
        assertEquals(showsAfter, adData.getAdItemStats(AdStats.createId(place, 300)).getShow());
    }

    @Test
    public void everyModeThShowSwapsToTheOtherNetwork() {
        // Show 1 of mode 2: network 20 stays first and nothing loads.
        recordAndShow(7001, 1, 0, 1);
        // Show 2: AdMob comes first, loads, is shown and dismissed.
        recordAndShow(7001, 1, 1, 3);
        assertEquals(1, closed);
    }

    @Test
    public void networkAtItsWeeklyClickLimitIsSkipped() {
        recordAndShow(7002, 2, 1, 1);
        // Two clicks reach the limit: network 20 is picked instead and shows nothing.
        recordAndShow(7002, 2, 1, 1);

        // The next week's first record starts the counts again, and AdMob is back.
        AdStats stats = adData.getAdItemStats(AdStats.createId(7002, 300));
        stats.setWeek(stats.getWeek() - 1);
        adData.setAdItemStats(AdStats.createId(7002, 300), stats);
        recordAndShow(7002, 0, 2, 1);
    }

    @Test
    public void placeWithoutNetworksCompletesAndClosesAtOnce() {
        showInterstitial(7003);
        assertEquals(1, completed);
        assertEquals(1, closed);
        assertNull(adData.getAdItemStats(AdStats.createId(7003, 300)));
    }
}
