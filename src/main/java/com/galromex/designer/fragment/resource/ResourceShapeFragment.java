/*
 * Shows the shape resources supplied by the shared DesignerViewModel in a two-column grid, with a
 * horizontal category bar that narrows the list. onCreateView wires the views over the inherited
 * fields. onActivityCreated subscribes to the view model, which is asked for type-1 resources each
 * time its model changes. Arriving data replaces items and is redrawn by showData, and tapping a
 * shape passes it to the inherited checkResource.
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
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.ArrayList;

public class ResourceShapeFragment extends BaseResourceFragment {
    public static final String TAG = "ResourceShapeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // path must be set here, before onCreateView runs, because the shape adapter is built with
        // it.
        path = AppFile.getAppDataPath(getContext(), "shape");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        initDialog();

        final View layout = inflater.inflate(R.layout.resources_shape_fragment, container, false);

        categoriesView = layout.findViewById(R.id.categories);
        categoriesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(getContext(), new ArrayList<>());
        categoriesView.setAdapter(categoryAdapter);
        categoriesView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoriesView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                String item = (String) categoryAdapter.getItem(position);
                // "All", like a null item, clears the filter so the whole list is shown again.
                if(item != null && !item.equals("All")) {
                    categoryFilter = item;
                } else {
                    categoryFilter = null;
                }
                // The active item is marked before redrawing so the bar and the grid reflect the
                // same filter.
                categoryAdapter.setActiveItem(categoryFilter);
                showData();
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
        // resource type 1 selects shapes
        viewModel.getModel().observe(getViewLifecycleOwner(), model -> {
            viewModel.loadResources(model, 1);
        });
        viewModel.getResourceItems().observe(getViewLifecycleOwner(), resource -> {
            if(resource != null) {
                // LOADING has no case here, so nothing is shown while resources load.
                switch(resource.getStatus()) {
                    case SUCCESS:
                        items = resource.getData();
                        showData();
                        break;

                    case ERROR:
                        // Only the context is passed, so the message carried by the resource is
                        // not shown.
                        Inform.error(getContext());
                        break;

                }
            } else {
                // A null wrapper is reported apart from an ERROR status.
                Toast.makeText(getContext(), "Error loading data - resource", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
