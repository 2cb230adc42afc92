/*
 * Shows a swatch for each color string by tinting the item's image with the parsed color. Binding
 * passes each string through parseColor, which maps anything it cannot use to light gray.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;

import java.util.List;

/**
 * Adapter to show colours
 */

public class ColorPaletteAdapter extends ModelAdapter {


    public ColorPaletteAdapter(Context context, List<String> palettes) {
        super(context, palettes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_item, parent, false);

        return new PaletteItemViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String palette = (String) items.get(position);

        PaletteItemViewHolder itemHolder = (PaletteItemViewHolder) holder;
        // SRC_IN keeps the image's shape and replaces its visible pixels with the color.
        itemHolder.image.setColorFilter(parseColor(palette), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Returns Color.LTGRAY for null, for strings Color.parseColor rejects (the exception is
     * printed) and for a result of 0. For example "#FF0000" yields opaque red 0xFFFF0000.
     * "#00000000" parses to 0 and so also falls back to light gray rather than an invisible
     * swatch.
     */
    public int parseColor(String color) {
        if (color == null) return Color.LTGRAY;

        int returnColor = 0;
        try {
            returnColor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.LTGRAY;
        }

        if (returnColor == 0) return Color.LTGRAY;

        return returnColor;
    }

    static class PaletteItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public PaletteItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
