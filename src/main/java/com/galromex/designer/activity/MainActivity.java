package com.galromex.designer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.activity.base.AppActivity;
import com.galromex.designer.activity.helper.BackupActivity;
import com.galromex.designer.adapter.DesignTemplateAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.app.AppData;
import com.galromex.designer.dev.AppMap;
import com.galromex.designer.dev.Improvement;
import com.galromex.designer.dev.ad.AdHelper;
import com.galromex.designer.dev.instant.InstantHelper;
import com.galromex.designer.dev.promo.RateFragment;
import com.galromex.designer.dev.promo.ShareFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.helper.Firelog;
import com.galromex.designer.helper.Permissions;
import com.galromex.designer.helper.ZipHelper;
import com.galromex.designer.livedata.Resource;
import com.galromex.designer.model.Action;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.ConvertTask;
import com.galromex.designer.task.MoveTask;
import com.galromex.designer.task.ZipTask;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppActivity {
    /**
     * Kept so the creative list can switch between one and two spans when its data arrives.
     */
    private GridLayoutManager creativeLayoutManager;

    private DesignTemplateAdapter logoAdapter;
    private DesignTemplateAdapter shirtAdapter;
    private DesignTemplateAdapter lineupAdapter;
    private DesignTemplateAdapter bracketAdapter;
    private DesignTemplateAdapter creativeAdapter;
    private DesignTemplateAdapter playerAdapter;

    private MainViewModel viewModel;
    private ProgressDialog progressDialog;
    /**
     * Ensures an empty logo list triggers a remote load only once per instance.
     */
    private boolean loaded;
    /**
     * Ensures the missing "shape" folder check reimports resources at most once per instance.
     */
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        initDrawerLayout();
        initMenuActions();
        // Each header opens the full list for its model code. The second argument of the matching
        // adapter uses the same code.
        findViewById(R.id.action_logo_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(10);
                });
        findViewById(R.id.action_shirt_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(20);
                });
        findViewById(R.id.action_lineup_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(30);
                });
        findViewById(R.id.action_bracket_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(40);
                });
        findViewById(R.id.action_creative_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(50);
                });
        findViewById(R.id.action_player_holder).setOnClickListener(
                v -> {
                    startDesignsActivity(80);
                });

        RecyclerView lstLogo = findViewById(R.id.logo_mini_list);
        lstLogo.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        logoAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                1, 10, 1);
        lstLogo.setAdapter(logoAdapter);
        // A tap on any preview item opens the whole section and ignores position. Long presses do
        // nothing.
        lstLogo.addOnItemTouchListener(new RecyclerTouchListener(this, lstLogo, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(10);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView lstShirt = findViewById(R.id.shirt_mini_list);
        lstShirt.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        shirtAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                1, 20, 1);
        lstShirt.setAdapter(shirtAdapter);
        lstShirt.addOnItemTouchListener(new RecyclerTouchListener(this, lstShirt, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(20);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView lstCreative = findViewById(R.id.creative_mini_list);
        creativeLayoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        lstCreative.setLayoutManager(creativeLayoutManager);
        creativeAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                4, 50, 1);
        lstCreative.setAdapter(creativeAdapter);

        lstCreative.addOnItemTouchListener(new RecyclerTouchListener(this, lstCreative, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(50);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView lstLineup = findViewById(R.id.lineup_mini_list);
        // The lineup, player and bracket previews scroll vertically, while logo, shirt and
        // creative scroll horizontally.
        lstLineup.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        lineupAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                4, 30, 1);
        lstLineup.setAdapter(lineupAdapter);
        lstLineup.addOnItemTouchListener(new RecyclerTouchListener(this, lstLineup, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(30);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView lstPlayer = findViewById(R.id.player_mini_list);
        lstPlayer.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        playerAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                1, 80, 1);
        lstPlayer.setAdapter(playerAdapter);
        lstPlayer.addOnItemTouchListener(new RecyclerTouchListener(this, lstPlayer, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(80);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        RecyclerView lstBracket = findViewById(R.id.bracket_mini_list);
        lstBracket.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        bracketAdapter = new DesignTemplateAdapter(this, new ArrayList<>(),
                4, 40, 1);
        lstBracket.setAdapter(bracketAdapter);
        lstBracket.addOnItemTouchListener(new RecyclerTouchListener(this, lstBracket, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                startDesignsActivity(40);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        MainViewModel.Factory factory = new MainViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(MainViewModel.class);
        // Observers are attached first. Each load call below then fills the LiveData that
        // subscribeUi forwards to an adapter.
        subscribeUi();
        viewModel.loadLogoTemplateDesigns();
        viewModel.loadShirtTemplateDesigns();
        viewModel.loadBracketTemplateDesigns();
        viewModel.loadCreativeTemplateDesigns();
        viewModel.loadLineupTemplateDesigns();
        viewModel.loadPlayerTemplateDesigns();

        // checkFirstInstall picks the remote refresh. moveData and convertData each run once at
        // most, guarded by flags in appData.
        checkFirstInstall();
        moveData();
        convertData();
        AppMap.isInstalled(this);

        AdHelper.init(this);
        InstantHelper.initInterstitial(this, appData, InstantHelper.PLACE_MAIN
                , interstitial -> {
                    // Skips showing the fragment when the activity is already closing.
                    if (isFinishing())
                        return;
                    startFragment(interstitial, "AppItemFragment");
                });
        Firelog.log(this, "A001", "Start", "MainActivity");
    }

    private void moveData() {
        // Skipped on API 30 (R) and above. The moved flag is set only after the task starts
        // without throwing, so missing storage permission leaves it unset and the move is retried
        // on the next launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        if (appData.isMoved())
            return;
        if (!Permissions.verifyStoragePermissions(this))
            return;
        try {
            new MoveTask(getApplication()).execute();
            appData.setMoved(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void convertData() {
        try {
            if (appData.isConverted())
                return;

            // The flag is set before the task starts, so a failed conversion is not retried. Both
            // callbacks are empty.
            appData.setConverted(true);
            new ConvertTask(getApplication(), new TaskCallback<Integer>() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onSuccess(Integer total) {

                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenuActions() {
        findViewById(R.id.email_link).setOnClickListener(view -> {
            Improvement.contactUs(this);
        });
        // A long press forces a full remote reload with DATA_FORCE, including the resource import
        // and the progress dialog.
        findViewById(R.id.email_link).setOnLongClickListener(view -> {
            forceRemoteData(Action.DATA_FORCE);
            return true;
        });
        findViewById(R.id.promo_support).setOnClickListener(view -> {
            startFragment(new RateFragment(), "RateFragment");
        });
        findViewById(R.id.promo_share).setOnClickListener(view -> {
            startFragment(new ShareFragment(), "ShareFragment");
        });
        findViewById(R.id.action_backup).setOnClickListener(view -> {
            startActivity(new Intent(this, BackupActivity.class));
        });
    }

    private void startDesignsActivity(int model) {
        Intent intent = new Intent(this, DesignListActivity.class);
        intent.putExtra("model", model);
        startActivity(intent);
    }

    private void forceRemoteData(int req) {
        // Starts two independent loads: remote template data through the view model, and the
        // resource zip import.
        viewModel.loadRemoteData(req);
        loadDesignerResources(req);
        // Each call creates a new dialog and replaces the stored reference. The resource import's
        // callback dismisses the current one, on success or on error.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();
    }

    private void subscribeUi() {
        viewModel.getLogoDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                logoAdapter.swapData(listResource.getData());
                // Only the logo section checks for emptiness. For example, a first successful list
                // with 0 items calls loadRemoteData(DATA_PROBLEM) once.
                if (!loaded && listResource.getData() != null && listResource.getData().size() == 0) {
                    viewModel.loadRemoteData(Action.DATA_PROBLEM);
                    loaded = true;
                }
            }
        });
        viewModel.getShirtDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                shirtAdapter.swapData(listResource.getData());
            }
        });
        viewModel.getBracketDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                bracketAdapter.swapData(listResource.getData());
            }
        });
        viewModel.getCreativeDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                List<TemplateDesign> templates = listResource.getData();
                if (templates != null) {
                    // Fewer than 12 templates use a single row with the normal layout. For
                    // example, 11 items make one row, while 12 or more split across two rows.
                    if (templates.size() < 12) {
                        creativeLayoutManager.setSpanCount(1);
                        creativeAdapter.setNormalLayout(true);
                    } else {
                        creativeLayoutManager.setSpanCount(2);
                        creativeAdapter.setNormalLayout(false);
                    }
                }
                // The swap still runs when templates is null. In that case only the span choice is
                // skipped.
                creativeAdapter.swapData(templates);
            }
        });
        viewModel.getLineupDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                lineupAdapter.swapData(listResource.getData());
            }
        });
        viewModel.getPlayerDesigns().observe(this, listResource -> {
            if (listResource != null && listResource.getStatus() == Resource.DataStatus.SUCCESS) {
                playerAdapter.swapData(listResource.getData());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Errors from checkRemoteActive are printed, so the resume still completes.
            checkRemoteActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDesignerResources(int reqAction) {
        // The app data path is handed to ZipTask as its execute argument.
        String folder = AppFile.getAppDataPath(getApplicationContext());
        new ZipTask(reqAction, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Errors while showing the toast or dismissing the dialog are caught and printed.
                try {
                    Toast.makeText(MainActivity.this, "Imported", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, "Error data", Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Resetting the stored template counter to 0 means the next checkTemplatesLoaded
                // sees any positive remote template value as newer and reloads remote data.
                if (appData != null)
                    appData.setTemplate(0);
            }
        }).execute(folder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_email) {
            Improvement.contactUs(this);
        } else if (item.getItemId() == R.id.action_privacy) {
            Improvement.openPrivacy(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkFirstInstall() {
        // A fresh install stores the current version and forces DATA_INSTALL. If AppData.VERSION
        // is above the stored version (say stored 4, constant 5), the version is updated and
        // DATA_UPDATE is forced. Only when neither applies are the remote counters compared.
        if (appData.isJustInstalled()) {
            appData.setJustInstalled(false);
            appData.setVersion(AppData.VERSION);
            forceRemoteData(Action.DATA_INSTALL);
        } else if (AppData.VERSION > appData.getVersion()) {
            appData.setVersion(AppData.VERSION);
            forceRemoteData(Action.DATA_UPDATE);
        } else {
            checkTemplatesLoaded();
        }
    }

    private void checkTemplatesLoaded() {
        // Without remote config nothing is checked.
        if (appRemote != null) {
            // Each newer remote value is saved before its reload starts, so the same value does
            // not trigger again on the next launch.
            if (appRemote.getTemplate() > appData.getTemplate()) {
                appData.setTemplate(appRemote.getTemplate());
                viewModel.loadRemoteData(Action.DATA_REMOTE);
            }
            // The template data counter is separate from the template counter. A newer value
            // reimports the resource zips.
            if (appRemote.getTemplateData() > appData.getTemplateData()) {
                appData.setTemplateData(appRemote.getTemplateData());
                loadDesignerResources(Action.DATA_REMOTE);
                Toast.makeText(this, getResources().getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
                Firelog.log(getApplicationContext(), "A001", "Resources", "LoadResources");
            } else if (!checked && !ZipHelper.directoryExists(AppFile.getAppDataPath(getApplicationContext()) + "/shape")) {
                checked = true;
                loadDesignerResources(Action.DATA_PROBLEM);
                Firelog.log(getApplicationContext(), "A001", "Checked", "LoadResources");
                Toast.makeText(this, "Checking", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
