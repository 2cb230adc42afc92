/*
 * A fragment that shows one interstitial item, looked up by the id in its arguments, and counts
 * it. Each time its view is built it adds an impression, and it adds a click when the item's link
 * is opened. Both are timestamped and written back with appData.setAppItemStats.
 */
package com.galromex.designer.dev.instant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galromex.designer.R;
import com.galromex.designer.app.remote.active.AppItem;
import com.galromex.designer.fragment.base.ModFragment;

public class InstantInterstitial extends ModFragment {

    public static final String TAG = "AppItemFragment";
    private int itemId;
    private AppItem item;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemId = getArguments().getInt("id", 0);
        }
        // A missing argument reads as 0, which is treated as no item.
        if (itemId == 0) {
            cancelDialog();
            return;
        }
        item = appData.getAppMob().getInterstitial(itemId);
        if (item == null) {
            cancelDialog();
            return;
        }
        item.setStats(appData.getAppItemStats(item.getId()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dev_fragment_app_item, container, false);
        initDialog();
        v.findViewById(R.id.header_close).setOnClickListener(view -> cancelDialog());
        if (item != null) {
            // The callback runs only after the link was opened. Clearing item makes any later view
            // creation close the fragment instead of counting again.
            InstantBind.setAppActiveView(getLifecycleActivity(),item, v.findViewById(R.id.app_active), () -> {
                AppItem.Stats stats = item.getStats();
                stats.setTime(System.currentTimeMillis());
                stats.incrementClick();
                appData.setAppItemStats(stats);
                item = null;
                cancelDialog();
            });
            // Counted once per view creation, so a recreated view adds another impression.
            AppItem.Stats stats = item.getStats();
            stats.setTime(System.currentTimeMillis());
            stats.incrementImpression();
            appData.setAppItemStats(stats);


        } else {
            cancelDialog();
        }
        return v;
    }

}
