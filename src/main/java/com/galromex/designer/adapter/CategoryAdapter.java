/*
 * Binds plain category names into a RecyclerView and highlights the one matching the selected
 * name. Each row's background and text color are chosen on every bind from activeItem, so
 * setActiveItem followed by a rebind moves the red highlight. With nothing selected, every row
 * gets the gray styling.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.helper.ImageHelper;

import java.util.ArrayList;

/**
 * Adapter for category list
 */

public class CategoryAdapter extends ModelAdapter {
    private final int defaultColor;
    /**
     * Name of the highlighted category, compared with equals; null means no row is highlighted.
     */
    private String activeItem;
    private int defaultBackground;
    private int activeBackground;
    private final ImageHelper imgHelper;

    public CategoryAdapter(Context context, ArrayList<String> list) {
        super(context, list);

        this.defaultBackground = R.drawable.marc_border_gray;
        this.activeBackground = R.drawable.marc_border_red;

        this.imgHelper = new ImageHelper(context);

        Resources resources = context.getResources();
        defaultColor = resources.getColor(R.color.darkGray);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.category_item, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String category = (String) items.get(position);

        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // Concatenating with an empty string turns a null entry into the text "null" instead of
        // throwing.
        categoryHolder.name.setText(category + "");

        // Both fallback branches restore the gray style because RecyclerView reuses holders, and a
        // reused row may still carry red from an earlier item. Example: with activeItem "Sale",
        // the row "Sale" gets marc_border_red and red text, while "New" gets marc_border_gray and
        // darkGray.
        if (activeItem != null) {
            if (activeItem.equals(category)) {
                categoryHolder.name.setBackgroundResource(activeBackground);
                categoryHolder.name.setTextColor(Color.RED);
            } else {
                categoryHolder.name.setBackgroundResource(defaultBackground);
                categoryHolder.name.setTextColor(defaultColor);
            }
        } else {
            categoryHolder.name.setBackgroundResource(defaultBackground);
            categoryHolder.name.setTextColor(defaultColor);
        }

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Only stores the name; rows already on screen keep their old look until the adapter rebinds
     * them.
     */
    public void setActiveItem(String name) {
        this.activeItem = name;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public CategoryViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.item_name);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }

    }
}
