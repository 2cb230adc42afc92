/*
 * Color picker dialog with three sources chosen by tabs. Design colors come from the activity's
 * DesignerViewModel live data (mode 1). Saved "my" colors (mode 2) and app colors (mode 3) are
 * deserialized through ResourceHelper. A tap sends the color to the callback and closes the
 * dialog. A long press saves the color in mode 1, removes it in mode 2, and does nothing in mode
 * 3. The mode field links the tab handlers, updateViews and the long-press handler.
 */
package com.galromex.designer.fragment.resource;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.ColorPaletteAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.board.creative.helper.ResourceHelper;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.model.helper.Colors;
import com.galromex.designer.view.Inform;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.util.ArrayList;
import java.util.List;

public class PaletteColorFragment extends ModFragment {

    public static final String TAG = "ColorPaletteFragment";

    private GridLayoutManager layoutManager;
    private ColorPaletteAdapter adapter;
    /**
     * Latest design list from the view model; it is null until the first emission, so opening the
     * design tab before then shows an empty grid.
     */
    private List<String> colors;
    private TextView colorsInfo, myActionView, designActionView, appActionView;
    /**
     * Starts at 0 until a tab is shown; at 0 a long press does nothing and updateViews highlights
     * the design tab.
     */
    private int mode; //1 - design; 2 - my colors; 3 - app colors

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initDialog();

        View root = inflater.inflate(R.layout.resources_color_fragment, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.images);
        // The grid starts with 2 columns; showData may widen it later.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ColorPaletteAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                String item = (String) adapter.getItem(position);
                // Without a callback a tap does nothing and the dialog stays open.
                if (item != null && callback != null) {
                    Intent intent = new Intent("select");
                    intent.putExtra("color", item);
                    callback.getAction(intent);
                    cancelDialog();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (mode == 1) {
                    // Design colors (long click to save)
                    String color = (String) adapter.getItem(position);
                    // The grid is not reloaded after saving, because the design tab still shows
                    // the same list.
                    saveMyColor(color);
                } else if (mode == 2) {
                    // Remove my color
                    String color = (String) adapter.getItem(position);
                    removeColor(color);
                }
            }
        }));

        colorsInfo = root.findViewById(R.id.colors_info);

        designActionView = root.findViewById(R.id.action_design);
        designActionView.setOnClickListener(v -> showDesignColors());

        myActionView = root.findViewById(R.id.action_my);
        myActionView.setOnClickListener(v -> showMyColors());

        appActionView = root.findViewById(R.id.action_app);
        appActionView.setOnClickListener(v -> showAppColors());

        return root;
    }

    private void removeColor(String color) {
        if (getLifecycleActivity() == null || color == null) {
            return;
        }
        ResourceHelper.removeColor(getLifecycleActivity(), color);
        Inform.show(getLifecycleActivity(), "Removed");
        // Reloads the saved colors from storage so the grid reflects the removal.
        showMyColors();
    }

    private void showAppColors() {
        try {
            // Here true loads the app colors and false the user's saved colors. If deserialization
            // throws, the catch is reached before mode changes, so the old list and tab stay.
            Colors colors = ResourceHelper.deserializeColors(getLifecycleActivity(), true);
            List<String> list = colors != null ? colors.getItems() : new ArrayList<>();
            showData(list);
            mode = 3;
            updateViews();
            colorsInfo.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMyColors() {
        try {
            Colors colors = ResourceHelper.deserializeColors(getLifecycleActivity(), false);
            List<String> list = colors != null ? colors.getItems() : new ArrayList<>();
            showData(list);
            mode = 2;
            updateViews();
            colorsInfo.setText("Long click on the color to remove");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDesignColors() {
        // Uses the cached list from the last emission and does not reload it.
        showData(colors);

        mode = 1;
        updateViews();

        colorsInfo.setText("Long click on the color to save");
    }

    private void updateViews() {
        // All three tabs are reset to gray, then only the active one is turned red; the default
        // branch covers mode 1 and the initial 0.
        appActionView.setTextColor(Color.GRAY);
        myActionView.setTextColor(Color.GRAY);
        designActionView.setTextColor(Color.GRAY);

        switch (mode) {
            case 2:
                myActionView.setTextColor(Color.RED);
                break;
            case 3:
                appActionView.setTextColor(Color.RED);
                break;
            default:
                designActionView.setTextColor(Color.RED);
                break;
        }
    }

    private void saveMyColor(String color) {
        if (getLifecycleActivity() == null) {
            return;
        }
        try {
            // On an exception the stack trace is printed and no "Saved" message appears.
            ResourceHelper.addColor(getLifecycleActivity(), color);
            Inform.show(getLifecycleActivity(), "Saved");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getLifecycleActivity() == null) {
            return;
        }

        // An activity-scoped ViewModelProvider returns the same DesignerViewModel instance that
        // other fragments of this activity obtain.
        DesignerViewModel viewModel = new ViewModelProvider(getLifecycleActivity()).get(DesignerViewModel.class);
        subscribe(viewModel);

    }

    private void subscribe(DesignerViewModel viewModel) {
        // The observer is bound to the view lifecycle. Each non-null emission replaces the cached
        // colors and switches to the design tab, even when another tab is open.
        viewModel.getColors().observe(getViewLifecycleOwner(), colors -> {
            if (colors != null) {
                this.colors = colors;
                showDesignColors();
            } else if (getContext() != null) {
                Toast.makeText(getContext(), "No colors", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showData(List<String> colors) {
        if (colors != null) {
            // Example: 9 or more colors give 4 columns and 7–8 give 3. Six or fewer keep the
            // current count, so after 10 colors a list of 3 still shows 4 columns.
            if (colors.size() > 8) {
                layoutManager.setSpanCount(4);
            } else if (colors.size() > 6) {
                layoutManager.setSpanCount(3);
            }
            adapter.swapData(colors);
        } else {
            // A null list clears the grid.
            adapter.swapData(new ArrayList<>());
        }
    }

}
