/*
 * Shows the user's coin balance, lets them spend coins to unlock the image resource held by an
 * activity-scoped DesignerViewModel, and decides whether the rewarded-ad link is active.
 * onActivityCreated gets the view model, starts the user load and subscribes to the user and
 * resource LiveData. Every user update runs initMe, which writes the balance and then calls
 * checkDelta before checkMeRewarded, because both set the rewarded and deltaEnabled flags. The ad
 * link posts an Action only while rewarded holds. The buy button asks the view model to activate
 * the resource and reports back through the inherited callback.
 */
package com.galromex.designer.fragment.activator;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.galromex.designer.R;
import com.galromex.designer.app.remote.ad.AdMod;
import com.galromex.designer.app.remote.ad.AdPlace;
import com.galromex.designer.app.remote.ad.AdRemote;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.helper.DateTimeHelper;
import com.galromex.designer.helper.Helper;
import com.galromex.designer.livedata.Action;
import com.galromex.designer.model.User;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.support.Connection;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.Calendar;

/**
 * Offers one image resource for coins and a rewarded ad that earns more coins, limited by a device
 * clock check and a cap on rewards per calendar day.
 */
public class ActivatorResourceFragment extends ModFragment {

    public static final String TAG = "CoinsFragment";
    /**
     * Tolerance in milliseconds around the stored boot-instant estimate; a drift under 6000 either
     * way counts as unchanged.
     */
    private static final int DELTA_RANGE = 6000;

    private Connection connection;
    private User me;
    private boolean disabled;
    private TextView coinsInfo;
    private TextView actionDesign;
    private TextView rewardedView;
    private AdMod adMod;
    private AdPlace adPlace;
    /**
     * Final say on whether the ad link may be used; the clock check, the cap check and the day
     * check each overwrite it in that order.
     */
    private boolean rewarded;
    /**
     * Text shown on a refused ad click; only the cap and the clock-back case set it, and nothing
     * here resets it.
     */
    private String rewardedMessage;
    /**
     * Cleared by a failed clock check, after which checkMeRewarded no longer consults the day
     * check.
     */
    private boolean deltaEnabled;
    /**
     * Reward per ad from appData, used only in the label and the "You got" toast.
     */
    private float coins;
    private DesignerViewModel viewModel;
    private Resource resource;

    public ActivatorResourceFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection = new Connection(getLifecycleActivity());
        adMod = appData.getAdMod();
        AdRemote ads = appData.getAdRemote();
        if (ads != null) {
            // Null when remote ad settings are missing; the checks then treat the place as not
            // blocked.
            adPlace = ads.findPlaceById(8000);
        }
        rewarded = true; //default - always rewarded (will check delta time and count)
        deltaEnabled = true;
        coins = appData.getRewardedCoins();
        if (coins == 0) {
            // Replaces a stored 0 with 1 so the label never advertises zero coins.
            coins = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_coins, container, false);
        initDialog();
        initHeader(v, "Coins");
        actionDesign = v.findViewById(R.id.action_design);
        actionDesign.setOnClickListener(v1 -> actionActivate());

        coinsInfo = v.findViewById(R.id.coins_info);
        rewardedView = v.findViewById(R.id.link_rewarded_ad);
        rewardedView.setOnClickListener(v12 -> showRewardedAd());
        // "Coins" is chosen only for amounts above 1, such as 2 or 1.5; 1 or less reads "Coin".
        String coinsText = coins > 1 ? " Coins" : " Coin";
        rewardedView.setText("Watch Ad to earn " + Helper.getModFloat(coins) + coinsText);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first user emission me is null, so only the connection check runs.
        if (me != null) {
            try {
                initMe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        checkConnection();
    }

    private void checkConnection() {
        try {
            // Offline greys the link without changing the flags; with no Connection object the
            // flags alone decide.
            if (connection == null) {
                showAdLink(deltaEnabled && rewarded);
            } else if (!connection.checkConnection()) {
                showAdLink(false);
            } else {
                showAdLink(deltaEnabled && rewarded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches only the background drawable; the click handler stays and relies on rewarded.
     */
    private void showAdLink(boolean active) {
        if (getContext() == null) {
            return;
        }
        if (rewardedView != null) {
            if (active) {
                rewardedView.setBackgroundResource(R.drawable.round_primary);
            } else {
                rewardedView.setBackgroundResource(R.drawable.round_lightgray);
            }
        }
    }


    private void actionActivate() {
        if (me == null || resource == null) {
            return;
        }
        // The view model is asked only when the balance covers the resource price; 3 coins for a
        // price of 3 passes, 2.5 does not.
        if (me.getCoins() >= resource.getInactiveCoins()) {
            // Without the inherited callback a success could not be reported, so an error is shown
            // instead.
            if (callback != null) {
                viewModel.activateResource(resource, new TaskCallback<Resource>() {
                    @Override
                    public void onSuccess(Resource data) {
                        if (data != null) {
                            // A non-null result goes to the host as an Intent with action "ok";
                            // the dialog is cancelled on every outcome.
                            callback.getAction(new Intent("ok"));
                        } else {
                            Inform.error(getContext());
                        }
                        cancelDialog();
                    }

                    @Override
                    public void onError(String error) {
                        Inform.error(getContext());
                        cancelDialog();
                    }
                });
            }else {
                Inform.error(getContext());
            }
        } else {
            Inform.showLong(getContext(), "No enough coins...");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no host activity it returns before super, leaving the view model and observers
        // unset.
        if (getLifecycleActivity() == null) {
            return;
        }
        super.onActivityCreated(savedInstanceState);

        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(requireActivity().getApplication());
        // Activity scope lets other fragments of the same activity share this view model with its
        // user and resource data.
        viewModel = new ViewModelProvider(getLifecycleActivity(), factory).get(DesignerViewModel.class);
        viewModel.loadUser();
        subscribeUi();
    }

    private void subscribeUi() {
        // Each emission replaces me and reruns the checks; a null value only shows a toast and
        // keeps the old user.
        viewModel.getUser().observe(getViewLifecycleOwner(), listResource -> {
            if (listResource != null) {
                me = listResource.getData();
                initMe();

            } else {
                Toast.makeText(getContext(), "Error loading data", Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getResource().observe(getViewLifecycleOwner(), data -> {
            resource = data;
            if (data != null) {
                // Shadows the coins field: this is the resource price, not the ad reward.
                float coins = data.getInactiveCoins();
                String coinsText = coins > 1 ? " coins" : " coin";

                actionDesign.setText("Get this Image for " + Helper.getModFloat(coins) + coinsText);
            }else {
                actionDesign.setText("Get this Image for coins");
            }
        });
    }


    private void initMe() {
        if (me != null) {
            // Action 1 produces the "You got" toast; resetting it to 0 on the same object prevents
            // a repeat on the next initMe, for example from onResume.
            if (me.getAction() == 1) {
                String coinsText = coins > 1 ? " coins" : " coin";
                Inform.show(getContext(), "You got " + Helper.getModFloat(coins) + coinsText);


            }
            me.setAction(0);
            coinsInfo.setText(Helper.getModFloat(me.getCoins()));

            // checkDelta must run first because checkMeRewarded reads the deltaEnabled flag it
            // sets.
            try {
                checkDelta();
                checkMeRewarded();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkDelta() {
        if (appData == null || getContext() == null) {
            return;
        }
        // The clock check runs when settings are missing or ask for time protection; otherwise
        // both flags are simply set true.
        if (adMod == null || adMod.isTimeProtect()) {
            // Subtracting time since boot from wall-clock time estimates the boot instant, which
            // only moves when the system clock is changed. Example: 2,000,000 ms wall time and
            // 500,000 ms uptime give 1,500,000; setting the clock back ten minutes gives 900,000,
            // outside the range.
            long deviceTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            long savedTime = appData.getDeltaTime();
            // Reads the global boot counter, 0 when absent, to compare with the value stored at
            // the previous check.
            int bootCount = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.BOOT_COUNT, 0);
            // -1 means nothing stored yet, and a restart (another boot count) moves the boot
            // instant; either way the check records the current estimate and passes.
            if (savedTime == -1 || bootCount != appData.getBootCount()) {
                appData.setDeltaTime(deviceTime);
                appData.setBootCount(bootCount);
                savedTime = deviceTime;
            }
            //check interval
            if (deviceTime > savedTime - DELTA_RANGE && deviceTime < savedTime + DELTA_RANGE) {
                rewarded = true;
                deltaEnabled = true;
                showAdLink(true);
            } else {
                // Failing disables rewards and clears deltaEnabled, so the later day check cannot
                // re-enable them.
                rewarded = false;
                deltaEnabled = false;
                showAdLink(false);
            }
        } else {
            rewarded = true;
            deltaEnabled = true;
            showAdLink(true);
        }
    }

    private void checkMeRewarded() {
        if (me == null) {
            return;
        }
        // Cap from remote settings, else AdMod.DEFAULT_MAX_REWARDED; reaching it, such as 3
        // rewards against a cap of 3, refuses further ads.
        if (me.getCoinsRewarded() >= (adMod != null ? adMod.getMaxRewarded() : AdMod.DEFAULT_MAX_REWARDED)) {
            rewarded = false; //maxRewarded reached
            rewardedMessage = "No more ads";
        }
        if (rewarded) {
            if (adPlace != null && adPlace.isBlock()) {
                rewarded = false;
            }
        }

        // This runs last and can set rewarded back to true on a new day, after the cap check
        // above; a blocked ad place stays refused.
        if (deltaEnabled && (adPlace == null || !adPlace.isBlock())) {
            checkRewardedByTime(me);
        }

        // The button text turns white only for a positive balance; otherwise the layout's colour
        // stays.
        if (me.getCoins() <= 0) {
            disabled = true;
        } else {
            disabled = false;
            actionDesign.setTextColor(getResources().getColor(R.color.white));
        }
        // Reflects the combined result of the checks on the link.
        showAdLink(rewarded);
    }

    private void checkRewardedByTime(User me) {
        DateTimeHelper currentTime;
        DateTimeHelper rewardedTime;

        // No recorded reward day (0 or less) allows rewards straight away.
        if (me.getCoinsRewardedDay() > 0) {
            currentTime = new DateTimeHelper();
            rewardedTime = new DateTimeHelper(me.getCoinsRewardedDay());
            // A reward timestamp in the future shows the clock was moved back, so rewards are
            // refused.
            if (currentTime.getTimeInMillis() < me.getCoinsRewardedDay()) {
                rewarded = false; //time protect...
                rewardedMessage = "No more ads";
                showAdLink(false);
            } else {
                // A later year or a later day in the same year reopens rewards; the same day
                // leaves earlier decisions in place. Example: last reward on day 365, now day 1 of
                // the next year, gives true through the year test.
                if (currentTime.get(Calendar.YEAR) > rewardedTime.get(Calendar.YEAR)) {
                    rewarded = true;
                } else if (currentTime.get(Calendar.DAY_OF_YEAR) > rewardedTime.get(Calendar.DAY_OF_YEAR)) {
                    rewarded = true;
                }
            }
        } else {
            rewarded = true;
        }
    }

    private void showRewardedAd() {
        if (!rewarded) {
            if (rewardedMessage != null && !rewardedMessage.isEmpty()) {
                Inform.show(getContext(), rewardedMessage);
            }
            return;
        }
        // Only hands an Action with a fixed code to the view model; no ad is shown from here.
        viewModel.setAction(new Action(9874321));
    }
}
