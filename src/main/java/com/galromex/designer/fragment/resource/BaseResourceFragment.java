/*
 * Shared logic for resource pickers. showData narrows items to categoryFilter for the adapter and
 * rebuilds the category bar. checkResource sends a chosen resource straight to complete, or, if it
 * is not active, first through an ActivatorResourceFragment whose "ok" action completes it. No
 * line here assigns viewModel, items, adapter, layoutManager, categoryAdapter or categoriesView,
 * so a subclass must set them before calling showData or checkResource. On destroy the view
 * model's resource data is cleared.
 */
package com.galromex.designer.fragment.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.adapter.CategoryAdapter;
import com.galromex.designer.adapter.ResourceAdapter;
import com.galromex.designer.fragment.activator.ActivatorResourceFragment;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.ArrayList;
import java.util.List;

public class BaseResourceFragment extends ModFragment {

    protected DesignerViewModel viewModel;

    /**
     * The full unfiltered list; showData never changes it and only passes a filtered copy to the
     * adapter.
     */
    protected List<Resource> items;
    protected ResourceAdapter adapter;
    protected GridLayoutManager layoutManager;
    protected String path;
    /**
     * Null means no filter, so every item is shown.
     */
    protected String categoryFilter;

    protected CategoryAdapter categoryAdapter;
    protected RecyclerView categoriesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A null resource or a null path shows an error message and selects nothing.
     */
    protected void checkResource(Resource resource) {
        if (resource != null && resource.getPath() != null) {
            if (!resource.isActive()) {
                startCoinsFragment(resource);
            } else {
                complete(resource);
            }
        } else {
            Inform.error(getContext());
        }
    }

    protected void startCoinsFragment(Resource resource) {
        // The resource is stored in the shared view model before the activator fragment is
        // started.
        viewModel.setResource(resource);
        ActivatorResourceFragment fragment = new ActivatorResourceFragment();
        fragment.setCallback(intent -> {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ok")) {
                    complete(resource);
                }
            }
            // Returns true for every action; only an "ok" action leads to completion.
            return true;
        });
        startFragment(fragment, "CoinsFragment");
    }

    /**
     * Sends a "select" intent carrying the resource path under "name"; the dialog closes even when
     * no callback is set.
     */
    private void complete(Resource resource) {
        if (callback != null) {
            Intent intent = new Intent("select");
            intent.putExtra("name", resource.getPath());
            callback.getAction(intent);
        }
        cancelDialog();
    }

    protected void showData() {
        if (items != null) {
            // The span count is only raised to 2 here and is never lowered.
            if (items.size() > 1) {
                layoutManager.setSpanCount(2);
            }

            List<String> categories = new ArrayList<>();
            categories.add("All");

            List<Resource> resources = new ArrayList<>();
            for (Resource item : items) {
                if (categoryFilter != null) {
                    if (item.getCategory() != null && item.getCategory().equals(categoryFilter)) {
                        resources.add(item);
                    }
                } else {
                    resources.add(item);
                }
                // Categories are gathered from all items, not only the filtered ones, so the bar
                // keeps every choice while a filter is applied; repeated categories are skipped.
                if (item.getCategory() != null && !categories.contains(item.getCategory())) {
                    categories.add(item.getCategory());
                }
            }

            adapter.swapData(resources);

            // Example: "All" plus one distinct category gives a size of 2, so the bar is hidden
            // and the filter cleared; the cleared filter takes effect on the next call, because
            // the adapter already received the filtered list.
            if (categories.size() > 2) {
                categoryAdapter.swapData(categories);
                categoriesView.setVisibility(View.VISIBLE);
            } else {
                categoriesView.setVisibility(View.GONE);
                categoryFilter = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.clearResourcesLiveData();
        }
    }
}
