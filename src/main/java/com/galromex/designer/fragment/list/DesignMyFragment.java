/*
 * Lists the user's saved designs for one model code taken from the fragment arguments, and opens a
 * tapped design in the designer activity that matches its model. The activity-scoped
 * DesignListViewModel loads the designs, and a successful result is kept in items and passed to
 * showData. showData filters by the selected category, sets the grid span from the item count and
 * rebuilds the category strip. Tapping a category changes categoryFilter and runs showData again
 * over the same items, without a new load.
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
import com.galromex.designer.adapter.DesignAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.fragment.base.BaseListFragment;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignListViewModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DesignMyFragment extends BaseListFragment implements View.OnClickListener {


    public static final String TAG = "DesignMyFragment";
    public static final String TITLE = "My";

    /**
     * Holds the model code from the "model" argument, 0 if absent. It is sent to loadDesigns and
     * passed to the adapter.
     */
    private int model;
    /**
     * Null means no filtering; otherwise only items whose category equals this value are shown.
     */
    private String categoryFilter;


    private RecyclerView categoriesView;
    private CategoryAdapter categoryAdapter;

    private GridLayoutManager layoutManager;


    /**
     * Holds the last successful result from the view model and stays null until one arrives.
     */
    private List<Design> items;

    private DesignListViewModel viewModel;

    public DesignMyFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            model = args.getInt("model", 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_items, container, false);

        // A horizontal category strip that starts empty and is filled by showData.
        categoriesView = view.findViewById(R.id.categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        categoriesView.setAdapter(categoryAdapter);

        categoriesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoriesView, new RecyclerTouchListener.OnClickListener() {

            @Override
            public void onClick(View view, final int position) {
                String category = (String) categoryAdapter.getItem(position);

                // Choosing "All", or a position with no item, clears the filter so that every item
                // is shown again.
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

        // The span starts at 1 and is replaced by calculateSpan once data arrives.
        layoutManager = new GridLayoutManager(getContext(), 1);
        contentList.setLayoutManager(layoutManager);
        // The third argument is 3 for model 50 and 2 for every other model.
        adapter = new DesignAdapter(getContext(), new ArrayList<>(), model == 50 ? 3 : 2, model);
        contentList.setAdapter(adapter);

        // A tap opens the design, while a long press does nothing.
        contentList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), contentList, new RecyclerTouchListener.OnClickListener() {

            @Override
            public void onClick(View view, final int position) {
                Design design = (Design) adapter.getItem(position);

                if (design != null) {
                    startDesignerActivity(design);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        return view;
    }

    private void startDesignerActivity(Design design) {
        Intent intent;

        // Models 10 and 20 both open DesignerBoundActivity. Any code not listed here shows an
        // error and starts nothing.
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
        intent.putExtra("type", "my");

        // A design named "New" is sent with id -5 and a generated name made of "my" plus the
        // current item count, so "my4" when four designs are loaded. Other names are passed
        // unchanged, and a null name sends no name extra.
        if (design.getName() != null) {
            if (design.getName().equals("New")) {
                intent.putExtra("id", -5);
                intent.putExtra("name", "my" + items.size());
            } else {
                intent.putExtra("name", design.getName());
            }
        }


        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the activity, so sibling fragments in the same activity
        // share one instance. The observer is registered before loadDesigns so that the result
        // reaches it.
        viewModel = new ViewModelProvider(requireActivity()).get(DesignListViewModel.class);

        subscribeUi();

        viewModel.loadDesigns(model);
    }


    private void subscribeUi() {
        // The observer is bound to the view lifecycle, so updates stop when the view is destroyed.
        // LOADING has no case here and leaves the screen as it is.
        viewModel.getDesigns().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                switch (resource.getStatus()) {
                    case SUCCESS:
                        items = resource.getData();

                        showData();

                        break;
                    case ERROR:
                        Inform.error(getContext());

                        break;
                }
            }
        });
    }

    private void showData() {
        // A null or empty result shows the info message instead of the list and leaves the
        // category strip unchanged.
        if (items == null ||items.size() == 0) {
            showContentInfo("You haven't created any design yet...");

            return;
        }

        showContentView(true);

        // The span counts the whole result, not the filtered subset, so 7 designs give 3 columns
        // even if the filter leaves only 2.
        layoutManager.setSpanCount(calculateSpan(items.size()));

        if (categoryFilter == null) {
            adapter.swapData(items);
        } else {
            List<Design> matched = new ArrayList<>();

            for (Design item: items) {
                if (item.getCategory() != null && item.getCategory().equals(categoryFilter)) {
                    matched.add(item);
                }
            }

            adapter.swapData(matched);
        }

        // The list holds "All" first, then each distinct non-null category in the order it first
        // appears.
        List<String> categories = new ArrayList<>();

        categories.add("All");

        for (Design item: items) {
            if (item.getCategory() != null && !categories.contains(item.getCategory())) {
                categories.add(item.getCategory());
            }
        }

        // The strip appears only when there are at least two real categories, as with [All, A, B].
        // With one category or none, the strip is hidden, the filter is reset and the full list is
        // shown.
        if (categories.size() > 2) {
            categoryAdapter.swapData(categories);
            categoriesView.setVisibility(View.VISIBLE);
        } else {
            categoriesView.setVisibility(View.GONE);
            categoryFilter = null;
            adapter.swapData(items);
        }
    }



    /**
     * Returns 4 columns for more than 8 items, 3 for 7 or 8 items, and 2 for 0 to 6 items.
     */
    private int calculateSpan(int size) {
        return size > 8 ? 4 : size > 6 ? 3 : 2;
    }


    @Override
    public void onClick(View view) {
    }

}
