/*
 * Shows a one-column list of item type names and, on a tap, passes the chosen name to callback in
 * a "select" intent and then closes the dialog. The list is built once, when the view is created.
 * It holds a fixed set of eleven names plus up to two extras, which depend on the model and item
 * arguments read in onCreate. Long presses do nothing.
 */
package com.galromex.designer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.ItemSimpleAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.fragment.base.ModFragment;

import java.util.ArrayList;
import java.util.List;

public class AddItemFragment extends ModFragment {
    public static final String TAG = "AddItemFragment";
    private int model, item;
    private ItemSimpleAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments bundle exists but lacks a key, model becomes 10 and item becomes 0.
            // If there is no bundle at all, both keep the int field default of 0, which yields the
            // base list.
            model = bundle.getInt("model", 10);
            item = bundle.getInt("item", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initDialog();
        View view = inflater.inflate(R.layout.add_item_fragment, container, false);
        RecyclerView mRecyclerView = view.findViewById(R.id.images);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The adapter is stored in the field as it is set, because the click listener below reads
        // it to turn the tapped position into a name.
        mRecyclerView.setAdapter(adapter = new ItemSimpleAdapter(getContext(), getItems()));
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), mRecyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                String name = (String) adapter.getItem(position);
                // If callback is null, the tap is ignored and the dialog stays open.
                if (name != null && callback != null) {
                    Intent intent = new Intent("select");
                    intent.putExtra("name", name);
                    callback.getAction(intent);
                    cancelDialog();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    /**
     * Example: model 50 with item 0 gives 13 names, ending in "Image shape" and "Group". Model 30
     * with item 100 gives 12 names, as does model 80. Any other model gives only the base 11.
     */
    private List<String> getItems() {
        List<String> items = new ArrayList<>();
        items.add("Shape");
        items.add("Icon");
        items.add("Simple text");
        items.add("Curve text");
        items.add("Circle text");
        items.add("Rect");
        items.add("Circle");
        items.add("Triangle");
        items.add("Polygon");
        items.add("Line");
        items.add("Image");
        if (model == 50 || model == 30) {
            items.add("Image shape");
            if (item != 100) {
                items.add("Group");
            }
        } else if (model == 80) {
            items.add("Image shape");
        }
        return items;
    }

}
