/*
 * Lets the user choose a board width and height and returns them through callback in a "select"
 * intent. There are two ways to choose: nudge either side by an adjustable step, or tap a preset.
 * The fields width, height and step are shared state. The plus and minus buttons change them,
 * updateViews copies width and height into their labels, and set() sends the current pair. A
 * preset tap overwrites both sides and sends them at once. onCreate must run before onCreateView,
 * so the starting size is in place before the labels are first filled.
 */
package com.galromex.designer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.SizeAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.model.helper.Size;

import java.util.ArrayList;
import java.util.List;

public class BoardSizeFragment extends ModFragment {
    public static final String TAG = "BoardSizeFragment";
    /**
     * step starts at 10 and updateStep keeps it at 1 or more. width and height start from the
     * arguments.
     */
    private int step = 10, width, height;
    private TextView stepView, widthView, heightView;
    private SizeAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 512 defaults are assigned before the argument check, so a missing bundle still gives
        // a 512x512 board.
        width = 512;
        height = 512;
        if (getArguments() != null) {
            width = getArguments().getInt("width", 512);
            height = getArguments().getInt("height", 512);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_board_size, container, false);
        initDialog();
        view.findViewById(R.id.action_set).setOnClickListener(v -> set());
        stepView = view.findViewById(R.id.size_step);
        widthView = view.findViewById(R.id.board_width);
        heightView = view.findViewById(R.id.board_height);
        view.findViewById(R.id.action_step_minus).setOnClickListener(v -> updateStep(-1));
        view.findViewById(R.id.action_step_plus).setOnClickListener(v -> updateStep(1));
        // side is 1 for width and 2 for height. Any other value leaves the size unchanged but
        // still refreshes the labels.
        view.findViewById(R.id.action_width_minus).setOnClickListener(v -> updateSize(1, -1));
        view.findViewById(R.id.action_width_plus).setOnClickListener(v -> updateSize(1, 1));
        view.findViewById(R.id.action_height_minus).setOnClickListener(v -> updateSize(2, -1));
        view.findViewById(R.id.action_height_plus).setOnClickListener(v -> updateSize(2, 1));
        // Fills the width and height labels with the starting values. The step label is written
        // only when updateStep changes step.
        updateViews();
        RecyclerView mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter = new SizeAdapter(getContext(), getSizes()));
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), mRecyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Picking a preset replaces both sides and calls set() straight away, without
                // waiting for the set button.
                Size size = (Size) adapter.getItem(position);
                if (size != null) {
                    width = size.getWidth();
                    height = size.getHeight();
                    set();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    /**
     * The presets appear in this order in the horizontal list.
     */
    private List<Size> getSizes() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(512, 512));
        list.add(new Size(1024, 512));
        list.add(new Size(800, 600));
        list.add(new Size(512, 960));
        return list;
    }

    private void updateStep(int value) {
        // A change is applied only if it keeps step at 1 or above. For example, at step 1 a minus
        // tap is ignored and the label stays as it is.
        if (step + value >= 1) {
            step += value;
            stepView.setText(String.valueOf(step));
        }
    }

    /**
     * Example: with step 10 and width 512, a width-plus tap gives 522. With height 512, a
     * height-minus tap gives 502.
     */
    private void updateSize(int side, int value) {
        if (side == 1)
            width += value * step;
        else if (side == 2)
            height += value * step;
        updateViews();
    }

    private void updateViews() {
        widthView.setText(String.valueOf(width));
        heightView.setText(String.valueOf(height));
    }

    /**
     * Sends only when callback is set. Otherwise the values stay local and the dialog remains
     * open.
     */
    private void set() {
        if (callback != null) {
            Intent intent = new Intent("select");
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            callback.getAction(intent);
            cancelDialog();
        }
    }

}
