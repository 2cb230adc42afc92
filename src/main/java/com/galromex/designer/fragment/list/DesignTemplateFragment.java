/*
 * Lists template designs for one model code and takes a tapped template through activation and
 * fetching before opening it in the matching designer activity. The shared DesignListViewModel
 * loads the templates, and its LOADING, SUCCESS and ERROR states drive the progress view, showData
 * and an error notice. A tap goes through checkDesign: an inactive template opens
 * ActivatorDesignFragment, whose "ok" result continues down the same path. An active template
 * opens at once when Creator.exists finds it under "design"; otherwise loadDesign fetches it first
 * with DesignItemTask. lockItem limits fetching to one task at a time.
 */
package com.galromex.designer.fragment.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.activity.designer.DesignerBoundActivity;
import com.galromex.designer.activity.designer.DesignerBracketActivity;
import com.galromex.designer.activity.designer.DesignerCreativeActivity;
import com.galromex.designer.activity.designer.DesignerLineupActivity;
import com.galromex.designer.activity.designer.DesignerPlayerActivity;
import com.galromex.designer.adapter.CategoryAdapter;
import com.galromex.designer.adapter.DesignTemplateAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.board.creative.helper.Creator;
import com.galromex.designer.fragment.activator.ActivatorDesignFragment;
import com.galromex.designer.fragment.base.BaseListFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.DesignItemTask;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignListViewModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DesignTemplateFragment extends BaseListFragment implements View.OnClickListener {


    public static final String TAG = "DesignTemplateFragment";
    public static final String TITLE = "Templates";

    /**
     * Holds the model code from the "model" argument; getInt yields 0 when the argument is absent.
     */
    private int model;
    private String categoryFilter;

    private RecyclerView categoriesView;
    private CategoryAdapter categoryAdapter;

    private GridLayoutManager layoutManager;


    private List<TemplateDesign> items;

    private DesignListViewModel viewModel;

    /**
     * True while a DesignItemTask is running. It is set before the task starts and cleared in both
     * callbacks, so a second request made in the meantime only shows a wait message.
     */
    private boolean lockItem;

    public DesignTemplateFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            model = args.getInt("model");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_items, container, false);

        categoriesView = view.findViewById(R.id.categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        categoriesView.setAdapter(categoryAdapter);

        categoriesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoriesView, new RecyclerTouchListener.OnClickListener() {

            @Override
            public void onClick(View view, final int position) {
                String category = (String) categoryAdapter.getItem(position);

                if (category != null && !category.equals("All")) {
                    categoryFilter = category;
                } else {
                    categoryFilter = null;
                }

                categoryAdapter.setActiveItem(categoryFilter);

                showData();
            }

            @Override
            public void onLongClick(View view, int position) {}
        }));



        initContentViews(view);

        // The span starts at 1 and is replaced by calculateSpan in showData.
        layoutManager = new GridLayoutManager(getContext(), 1);
        contentList.setLayoutManager(layoutManager);
        adapter = new DesignTemplateAdapter(getContext(), new ArrayList<>(), 1, model, 0);
        contentList.setAdapter(adapter);
        contentList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), contentList, new RecyclerTouchListener.OnClickListener() {

            @Override
            public void onClick(View view, final int position) {
                TemplateDesign design = (TemplateDesign) adapter.getItem(position);

                if (design != null) {
                    checkDesign(design);
                } else {
                    Inform.error(getContext());
                }
            }

            // A long press skips checkDesign and goes straight to loadDesign, so it fetches the
            // template whatever its active state or local presence.
            @Override
            public void onLongClick(View view, int position) {
                TemplateDesign design = (TemplateDesign) adapter.getItem(position);

                if (design != null) {
                    loadDesign(design);
                }
            }
        }));



        return view;
    }

    private void checkDesign(TemplateDesign design) {
        if (design != null) {
            // An inactive template must first pass through the activator dialog, while an active
            // one continues directly.
            if (!design.isActive()) {
                startCoinsFragment(design);
            } else {
                prepareDesignerActivity(design);
            }
        } else {
            Inform.error(getContext());
        }
    }

    private void prepareDesignerActivity(TemplateDesign design) {
        // When Creator.exists reports the template under "design" by its identName, it opens at
        // once. Otherwise loadDesign fetches it and opens it only if the fetch succeeds.
        if (Creator.exists(getLifecycleActivity(), "design", design.getIdentName(), true)) {
            startDesignerActivity(design);
        } else {
            loadDesign(design);
        }
    }

    private void startCoinsFragment(TemplateDesign design) {
        // The template is stored in the activity-scoped view model, where other fragments of the
        // activity can reach it while the dialog is open.
        viewModel.setTemplate(design);

        ActivatorDesignFragment coinFragment = new ActivatorDesignFragment();

        // Only an Intent whose action is "ok" continues to the designer; a null Intent or any
        // other action ends the flow. The callback returns true in every case.
        coinFragment.setCallback(intent -> {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("ok")) {
                prepareDesignerActivity(design);
            }

            return true;
        });

        startFragment(coinFragment, "CoinsFragment");
    }


    private void startDesignerActivity(TemplateDesign design) {
        Intent intent;

        // This uses the same model mapping as the user's list: 10 and 20 open
        // DesignerBoundActivity, and any unknown code shows an error. Here the type extra is
        // "template" instead of "my".
        if (design.getModel() == 20) {
            intent = new Intent(getLifecycleActivity(), DesignerBoundActivity.class);
        } else if (design.getModel() == 10) {
            intent = new Intent(getLifecycleActivity(), DesignerBoundActivity.class);
        } else if (design.getModel() == 30) {
            intent = new Intent(getLifecycleActivity(), DesignerLineupActivity.class);
        } else if (design.getModel() == 40) {
            intent = new Intent(getLifecycleActivity(), DesignerBracketActivity.class);
        } else if (design.getModel() == 50) {
            intent = new Intent(getLifecycleActivity(), DesignerCreativeActivity.class);
        } else if (design.getModel() == 80) {
            intent = new Intent(getLifecycleActivity(), DesignerPlayerActivity.class);
        } else {
            Inform.error(getContext());

            return;
        }


        intent.putExtra("id", design.getId());
        intent.putExtra("model", design.getModel());
        intent.putExtra("type", "template");

        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is shared with sibling fragments of the same activity. The observer is
        // registered before loadTemplateDesigns is requested.
        viewModel = new ViewModelProvider(requireActivity()).get(DesignListViewModel.class);

        subscribeUi();

        viewModel.loadTemplateDesigns(model);
    }


    private void subscribeUi() {
        viewModel.getTemplateDesigns().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                switch (resource.getStatus()) {
                    // LOADING shows the progress holder. ERROR reports the error and then shows
                    // the list so that the progress holder does not stay on screen.
                    case LOADING:
                        showContentView(false);

                        break;
                    case SUCCESS:
                        items = resource.getData();

                        showData();

                        break;
                    case ERROR:
                        Inform.error(getContext());
                        showContentView(true);

                        break;
                }
            }
        });
    }

    private void showData() {
        // Without data, the progress holder is simply hidden. An empty result is shown as an empty
        // grid with no info message.
        if (items == null) {
            showContentView(true);
            return;
        }

        // The span uses the full result size, so 9 templates give 4 columns regardless of the
        // filter.
        layoutManager.setSpanCount(calculateSpan(items.size()));

        if (categoryFilter == null) {
            adapter.swapData(items);
        } else {
            List<TemplateDesign> matched = new ArrayList<>();

            for (TemplateDesign item: items) {
                if (item.getCategory() != null && item.getCategory().equals(categoryFilter)) {
                    matched.add(item);
                }
            }

            adapter.swapData(matched);
        }

        List<String> categories = new ArrayList<>();

        categories.add("All");

        for (TemplateDesign item: items) {
            if (item.getCategory() != null && !categories.contains(item.getCategory())) {
                categories.add(item.getCategory());
            }
        }

        // The strip is shown only when there are two or more real categories; otherwise it is
        // hidden and the filter is reset to null.
        if (categories.size() > 2) {
            categoryAdapter.swapData(categories);
            categoriesView.setVisibility(View.VISIBLE);
        } else {
            categoriesView.setVisibility(View.GONE);
            categoryFilter = null;
        }

        // The list is made visible last, after the adapter and the strip have been updated.
        showContentView(true);
    }


    private void loadDesign(final TemplateDesign design) {
        // Nothing happens while the fragment is detached, since both the messages and the data
        // path need the activity.
        if (getLifecycleActivity() == null) {
            return;
        }

        if (lockItem) {
            Inform.showLong(getLifecycleActivity(), "Loading, please wait...");
            return;
        }

        // The lock is taken before the task is created, so a tap made while this fetch runs is
        // turned away by the check above.
        lockItem = true;

        Inform.showLong(getLifecycleActivity(), "Loading design, please wait...");

        // The task receives the template's ident, and execute gets the app data path for "design".
        // On success, true opens the designer and false reports an error.
        DesignItemTask itemTask = new DesignItemTask(design.getIdent(), new TaskCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean loaded) {
                // The lock is released before the result is handled, so a failure while opening
                // still frees it.
                lockItem = false;

                // Exceptions thrown while opening the activity, such as from a fragment detached
                // during the fetch, are printed and ignored.
                try {
                    if (loaded) {
                        startDesignerActivity(design);
                    } else {
                        Inform.error(getLifecycleActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                Inform.error(getLifecycleActivity());

                lockItem = false;
            }
        });

        itemTask.execute(AppFile.getAppDataPath(getLifecycleActivity(), "design"));
    }


    /**
     * Returns 2 columns for 0 to 6 items, 3 for 7 or 8 items, and 4 for 9 or more.
     */
    private int calculateSpan(int size) {
        return size > 8 ? 4 : size > 6 ? 3 : 2;
    }

    @Override
    public void onClick(View view) {
       
    }
}
