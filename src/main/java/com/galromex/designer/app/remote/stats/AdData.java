/*
 * Keeps ad show and click counts per placement in a private SharedPreferences file, one Gson JSON
 * string per key built by AdStats.createId. updateStats is the entry point: it loads the record
 * for a place and type, creates it or resets it for a new week, bumps a counter and writes it
 * back.
 */
package com.galromex.designer.app.remote.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AdData {

    private static final String PREFERENCE = "AdData";

    private static AdData INSTANCE;

    private AdData(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Only the first call's context opens the preferences; contexts passed later are ignored. The
     * method is synchronized so two threads cannot both build an instance.
     */
    public static synchronized AdData getInstance(Context context) {
        if (AdData.INSTANCE == null) {
            AdData.INSTANCE = new AdData(context);
        }
        return AdData.INSTANCE;
    }

    public AdStats getAdItemStats (String id)
    {
        // A missing key and JSON that Gson cannot parse both give null, which updateStats treats
        // as no record yet.
        String json = sharedPreferences.getString(id, null);
        if (json != null) {
            try {
                return new Gson().fromJson(json, AdStats.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setAdItemStats(String id, AdStats item) {
        // apply() writes in the background, and the one shared editor is used for every save.
        editor.putString(id, new Gson().toJson(item)).apply();
    }


    public void updateStats(int id, int type, int networkId, int action) {

        String adStatsId = AdStats.createId(id, type);
        AdStats adStats = getAdItemStats(adStatsId);
        if (adStats == null) {
            adStats = new AdStats.Builder()
                    .setPlaceId(id)
                    .setType(type)
                    .setNetwork(networkId)
                    .setWeek(new GregorianCalendar().get(Calendar.WEEK_OF_YEAR))
                    .build();
        } else {
            // reset if week not same
            adStats.reset(new GregorianCalendar().get(Calendar.WEEK_OF_YEAR));
        }

        // Action 1 counts a show and 2 a click; any other value changes no counter, though a week
        // reset done above is still saved.
        if (action == 1) { // show
            adStats.incrementShow(networkId);
        } else if (action == 2) { // click
            adStats.incrementClick(networkId);
        }

        setAdItemStats(adStatsId, adStats);
    }

}
