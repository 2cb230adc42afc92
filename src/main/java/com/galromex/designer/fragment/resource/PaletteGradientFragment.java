/*
 * Gradient picker dialog with two tabs: the user's saved gradients (mode 2), shown as soon as the
 * view is built, and the app's gradients (mode 3), both deserialized through ResourceHelper. A tap
 * stores the gradient in the activity-scoped DesignerViewModel and closes the dialog, and a long
 * press in mode 2 removes the gradient. viewModel is assigned only in onActivityCreated, after
 * onCreateView, so a tap that comes earlier only closes the dialog.
 */
package com.galromex.designer.fragment.resource;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.GradientPaletteAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.board.creative.helper.ResourceHelper;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.helper.Gradients;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.ArrayList;
import java.util.List;

public class PaletteGradientFragment extends ModFragment {

    public static final String TAG = "GradientsPaletteFragment";

    private GridLayoutManager layoutManager;
    private GradientPaletteAdapter adapter;
    private TextView colorsInfo, myActionView, appActionView;
    /**
     * Set to 2 by the initial showMyGradients call unless deserialization throws, in which case it
     * stays 0 and updateViews is not reached.
     */
    private int mode; //2 - my gradients; 3 - app gradients
    private DesignerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initDialog();

        View root = inflater.inflate(R.layout.resources_gradient_fragment, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.images);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Screen density is passed to the adapter together with the data.
        adapter = new GradientPaletteAdapter(getContext(), new ArrayList<>(), getResources().getDisplayMetrics().density);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Gradient item = (Gradient) adapter.getItem(position);
                if (viewModel != null) {
                    viewModel.setGradient(item);
                }
                // The dialog closes on every tap, whether or not the view model is available.
                cancelDialog();
            }

            @Override
            public void onLongClick(View view, int position) {
                // Long presses on app gradients (mode 3) are ignored.
                if (mode == 2) {
                    // Remove
                    Gradient gradient = (Gradient) adapter.getItem(position);
                    removeGradient(gradient);
                }
            }
        }));

        colorsInfo = root.findViewById(R.id.colors_info);
        myActionView = root.findViewById(R.id.action_my);
        myActionView.setOnClickListener(v -> showMyGradients());

        appActionView = root.findViewById(R.id.action_app);
        appActionView.setOnClickListener(v -> showAppGradients());

        // Saved gradients are loaded right away, before the view model is obtained.
        showMyGradients();

        return root;
    }

    private void removeGradient(Gradient gradient) {
        if (getLifecycleActivity() == null || gradient == null) {
            return;
        }
        ResourceHelper.removeGradient(getLifecycleActivity(), gradient);
        Inform.show(getLifecycleActivity(), "Removed");
        // Reloads the saved gradients so the grid reflects the removal.
        showMyGradients();
    }

    private void showAppGradients() {
        try {
            // Here true loads the app gradients and false the saved ones. An exception skips the
            // mode and view updates, so the previous tab stays highlighted.
            Gradients gradients = ResourceHelper.deserializeGradients(getLifecycleActivity(), true);
            List<Gradient> list = gradients != null ? gradients.getItems() : new ArrayList<>();
            showData(list);
            mode = 3;
            updateViews();
            colorsInfo.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMyGradients() {
        try {
            Gradients gradients = ResourceHelper.deserializeGradients(getLifecycleActivity(), false);
            List<Gradient> list = gradients != null ? gradients.getItems() : new ArrayList<>();
            showData(list);
            mode = 2;
            updateViews();
            colorsInfo.setText("Long click on the color to remove");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViews() {
        appActionView.setTextColor(Color.GRAY);
        myActionView.setTextColor(Color.GRAY);

        // Any mode other than 3, including the initial 0, highlights the "my" tab.
        if (mode == 3) {
            appActionView.setTextColor(Color.RED);
        } else {
            myActionView.setTextColor(Color.RED);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getLifecycleActivity() == null) {
            return;
        }
        // Stored in a field because the tap handler reads it later.
        viewModel = new ViewModelProvider(getLifecycleActivity()).get(DesignerViewModel.class);
    }

    private void showData(List<Gradient> gradients) {
        if (gradients != null) {
            // Same column rule as the color palette: 9 or more items give 4 columns and 7–8 give
            // 3. Six or fewer keep the current count, which is never lowered.
            if (gradients.size() > 8) {
                layoutManager.setSpanCount(4);
            } else if (gradients.size() > 6) {
                layoutManager.setSpanCount(3);
            }
            adapter.swapData(gradients);
        } else {
            adapter.swapData(new ArrayList<>());
        }
    }

}
