/*
 * Checks that a place's house-ad interstitial is built from the AppMob settings held in AppData
 * and shown only while its item's limits allow. setUp stores two items, and start asks
 * InstantHelper for the place's interstitial, shows it from the callback, runs the main looper and
 * returns what started, or null. Each test calls start again after an impression or a click to see
 * the limit block the place.
 */
package com.galromex.designer.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galromex.designer.R;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppMob;
import com.galromex.designer.dev.instant.InstantHelper;
import com.galromex.designer.dev.instant.InstantInterstitial;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The house-ad interstitial of a place shows its item while the item's limits allow.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantInterstitialTest {

    private FragmentActivity activity;
    private AppData appData;
    private InstantInterstitial started;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        appData = AppData.getInstance(activity);
        // Item 41 is tied to place 125 with one impression allowed, and item 42 to place 9 with
        // one click allowed.
        appData.setAppMob(new Gson().fromJson("{interstitials:["
                + "{id:41,name:'Pro',info:'More designs',action:'Open',link:'https://pro.example',"
                + "place:125,enabled:true,active:true,maxImpression:1},"
                + "{id:42,name:'Cup',info:'Brackets',action:'Get',link:'https://cup.example',"
                + "place:9,enabled:true,active:true,maxClick:1}]}", AppMob.class));
    }

    private InstantInterstitial start(int place) {
        // Reset first, so a call whose callback never fires returns null and not the interstitial
        // from an earlier call.
        started = null;
        InstantHelper.initInterstitial(activity, appData, place, interstitial -> {
            started = interstitial;
            interstitial.show(activity.getSupportFragmentManager(), InstantInterstitial.TAG);
        });
        // Idling runs the posted callback and the dialog fragment's transaction before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void showsItsItemUntilTheImpressionLimit() {
        InstantInterstitial shown = start(125);
        assertNotNull(shown);
        // The view exists only because the looper was idled after show committed the fragment.
        TextView name = shown.getView().findViewById(R.id.app_active_name);
        assertEquals("Pro", name.getText().toString());
        shown.dismiss();

        // maxImpression 1 is reached, so the place starts nothing more.
        assertNull(start(125));
    }

    @Test
    public void tapOpensTheLinkClosesAndCountsTheClick() {
        // Place 9 matches any place that has no earlier match.
        InstantInterstitial shown = start(320);
        shown.getView().findViewById(R.id.app_active).performClick();
        // Lets the posted dismissal and activity start finish before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://cup.example", intent.getDataString());
        // A null dialog shows the tap also closed the interstitial.
        assertNull(shown.getDialog());
        // maxClick 1 is reached.
        assertNull(start(320));
    }
}
