/*
 * Shows board size presets in a RecyclerView, one size_item row per Size, with the row's item_name
 * text set to the width and height joined by "x". Entries of ModelAdapter's items are cast to Size
 * when bound. Moves are answered true and dismissals do nothing, so the adapter itself never
 * reorders or removes a preset.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.model.helper.Size;

import java.util.List;

/**
 * Adapter for board size presets, shown as width x height
 */

public class SizeAdapter extends ModelAdapter {

    public SizeAdapter(Context context, List<Size> sizes) {
        super(context, sizes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.size_item, parent, false);

        return new SizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text is built left to right from the width, "x" and the height, so a preset 1080
        // wide and 1920 high reads 1080x1920.
        Size size = (Size) items.get(position);

        ((SizeViewHolder) holder).name.setText(size.getWidth() + "x" + size.getHeight());
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class SizeViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public SizeViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
        }
    }
}
