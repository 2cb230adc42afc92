/*
 * Shows two tabs for one model value taken from the launching intent: template designs and the
 * user's own designs. A view model supplies the template list, and that list drives two side
 * effects. The first successful empty result asks for one remote load, and any non-empty result
 * shows a banner once per instance. An action stream starts a rewarded display for one request
 * code, and a rewarded count of one credits coins back through the view model. Each resume checks
 * the control flags in app data, which may close the screen or open the control screen.
 */
package com.galromex.designer.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galromex.designer.R;
import com.galromex.designer.activity.base.AmdActivity;
import com.galromex.designer.activity.helper.ControlActivity;
import com.galromex.designer.adapter.base.FadePageTransformer;
import com.galromex.designer.adapter.base.ModFragmentPagerAdapter;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.fragment.list.DesignMyFragment;
import com.galromex.designer.fragment.list.DesignTemplateFragment;
import com.galromex.designer.livedata.Resource;
import com.galromex.designer.model.Action;
import com.galromex.designer.viewmodel.DesignListViewModel;

public class DesignListActivity extends AmdActivity {
    private DesignListViewModel viewModel;
    /**
     * Set on the first non-empty template list, so showBanner(1000) runs at most once for this
     * activity instance.
     */
    private boolean monetize;
    /**
     * The observer fires on every emission, so this flag keeps an empty list from asking for
     * remote data more than once.
     */
    private boolean loaded;

    /**
     * Stays 0 when the intent has no "model" extra. It is passed unchanged to both fragments.
     */
    private int model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_logo);
        initToolbar();
        if (getIntent() != null) {
            model = getIntent().getIntExtra("model", 0);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setPageTransformer(false, new FadePageTransformer());
        viewPager.setOffscreenPageLimit(3);
        // This must run after model is read, because the fragments' arguments are built from it.
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        DesignListViewModel.Factory factory =
                new DesignListViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignListViewModel.class);
        subscribeUi();
        initBannerContainer();
    }

    private void subscribeUi() {
        viewModel.getTemplateDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                // For example, a first SUCCESS with 0 items calls loadRemoteData(DATA_INSTALL) and
                // sets loaded. A later empty SUCCESS does nothing.
                if (!loaded && listResource.getData() != null && listResource.getData().size() == 0) {
                    viewModel.loadRemoteData(Action.DATA_INSTALL);
                    loaded = true;
                }
                if (listResource.getData() != null && listResource.getData().size() > 0) {
                    showBanner();
                }
            }
        });
        viewModel.getAction().observe(this, action -> {
            if (action != null) {
                if (action.getRequestCode() == 9874321) {
                    showRewarded(8000);
                }
                // LiveData replays its latest value to new observers, so the action is cleared to
                // stop it from firing again after recreation.
                viewModel.setAction(null);
            }
        });
    }

    private void showBanner() {
        if (monetize)
            return;
        monetize = true;
        showBanner(1000);
    }

    private void setupViewPager(ViewPager viewPager) {
        ModFragmentPagerAdapter adapter = new ModFragmentPagerAdapter(getSupportFragmentManager());
        Bundle args = new Bundle();
        // Both fragments receive this same Bundle and read the same model value.
        args.putInt("model", model);

        Fragment templateFragment = new DesignTemplateFragment();
        templateFragment.setArguments(args);
        adapter.addFrag(templateFragment, "Templates");

        Fragment myFragment = new DesignMyFragment();
        myFragment.setArguments(args);
        adapter.addFrag(myFragment, "My");

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onRewarded(int count) {
        super.onRewarded(count);
        // Only a count of exactly 1 credits coins. Any other count shows "Error".
        if (count == 1) {
            if (appData == null) {
                appData = AppData.getInstance(getApplication());
            }
            float coins = appData.getRewardedCoins();
            // A configured reward of zero still credits one coin.
            if (coins == 0f) {
                coins = 1f;
            }
            viewModel.appendCoin(coins);
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            checkControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkControl() {
        // Nothing happens unless appData exists, control is on and AppDev reports isMat. The
        // activity then either finishes or opens ControlActivity.
        if (appData != null && appData.isControl()) {
            AppDev appDev = appData.getAppDev();
            if (appDev != null && appDev.isMat()) {
                if (appDev.isControlled()) {
                    finish();
                } else {
                    startClearActivity(ControlActivity.class);
                }
            }
        }
    }
}
