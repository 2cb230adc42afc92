/*
 * Shows the image resources supplied by the shared DesignerViewModel in a two-column grid, with a
 * horizontal category bar that narrows the list. The inherited fields hold the path, items, filter
 * and adapters. onCreateView wires the views, and onActivityCreated then subscribes to the view
 * model. Whenever the view model's model changes, the fragment asks it for type-2 resources and
 * redraws through showData when they arrive. Tapping an image passes it to the inherited
 * checkResource.
 */
package com.galromex.designer.fragment.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.CategoryAdapter;
import com.galromex.designer.adapter.ResourceAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.ArrayList;

public class ResourceIconFragment extends BaseResourceFragment {
    public static final String TAG = "ResourceIconFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // path must be set here, before onCreateView runs, because the image adapter is built with
        // it.
        path = AppFile.getAppDataPath(getContext(), "image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        initDialog();

        final View layout = inflater.inflate(R.layout.resources_image_fragment, container, false);

        categoriesView = layout.findViewById(R.id.categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        categoriesView.setAdapter(categoryAdapter);
        categoriesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoriesView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                String item = (String) categoryAdapter.getItem(position);
                // "All", like a null item, clears the filter.
                if(item != null && !item.equals("All")) {
                    categoryFilter = item;
                } else {
                    categoryFilter = null;
                }
                categoryAdapter.setActiveItem(categoryFilter);
                showData();
                // The toast shows the tapped label, which reads "null" when the adapter returned
                // no item.
                Toast.makeText(getContext(), "" + item, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLongClick(View view, int position) { }
        }));

        final RecyclerView mRecyclerView = layout.findViewById(R.id.images);
        layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ResourceAdapter(getContext(), new ArrayList<>(), path);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), mRecyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                checkResource((Resource) adapter.getItem(position));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this fragment gets the same DesignerViewModel instance as
        // other fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(DesignerViewModel.class);
        subscribeUi();
    }

    private void subscribeUi() {
        // resource type 2 selects images
        viewModel.getModel().observe(getViewLifecycleOwner(), model -> {
            viewModel.loadResources(model, 2);
        });
        viewModel.getResourceItems().observe(getViewLifecycleOwner(), resource -> {
            if(resource != null) {
                switch(resource.getStatus()) {
                    case LOADING:
                        Toast.makeText(getContext(), "Loading", Toast.LENGTH_SHORT).show();
                        break;

                    case SUCCESS:
                        // The new list replaces items, and showData then redraws the grid with the
                        // current category filter still set.
                        items = resource.getData();
                        showData();
                        break;

                    case ERROR:
                        Toast.makeText(getContext(), "Error: " + resource.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // A null wrapper is reported apart from an ERROR status.
                Toast.makeText(getContext(), "Error loading data - resource", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
