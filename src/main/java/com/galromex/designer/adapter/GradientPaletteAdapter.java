/*
 * Shows each Gradient as a circle by painting a gradient shader into an oval drawable used as the
 * item background. The shader is sized to one fixed square computed at construction and shared by
 * all rows.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.model.creative.helper.Gradient;

import java.util.List;

/**
 * Adapter for show Gradient Palettes
 */

public class GradientPaletteAdapter extends ModelAdapter {
    private final RectF rectF;

    public GradientPaletteAdapter(Context context, List<Gradient> palettes, float density) {
        super(context, palettes);

        // 55 is scaled by the screen density into pixels; at density 2.0 the square is 110 by 110,
        // starting at 0,0.
        float extent = 55 * density;

        this.rectF = new RectF(0, 0, extent, extent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gradient_item, parent, false);

        return new PaletteItemViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Gradient gradient = (Gradient) items.get(position);

        PaletteItemViewHolder itemHolder = (PaletteItemViewHolder) holder;
        // A new drawable per bind keeps rows from sharing one Paint and shader when holders are
        // reused.
        ShapeDrawable mShapeDrawable = new ShapeDrawable(new OvalShape());

        // The shader comes from gradient.getGradient with the shared square, not the view's
        // measured size.
        mShapeDrawable.getPaint().setShader(
                gradient.getGradient(rectF)
        );

        itemHolder.item.setBackground(mShapeDrawable);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class PaletteItemViewHolder extends RecyclerView.ViewHolder {
        public View item;

        public PaletteItemViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item_view);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
