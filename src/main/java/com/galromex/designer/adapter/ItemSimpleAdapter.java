/*
 * Shows a list of strings in a RecyclerView, one item_simple row per string, with the string set
 * as the text of the row's item_name view. Each entry of ModelAdapter's items is cast back to
 * String when bound, which holds as long as the list holds only strings.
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

import java.util.List;

/**
 * Adapter for a simple list of labels
 */

public class ItemSimpleAdapter extends ModelAdapter {

    public ItemSimpleAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = (String) items.get(position);

        ((ItemViewHolder) holder).name.setText(name);
    }

    /**
     * Returning true reports the move as handled, though nothing here changes the order of items;
     * onItemDismiss likewise removes nothing.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
        }
    }
}
