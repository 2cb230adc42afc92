/*
 * Shows BaseDesign thumbnails, each loaded through ImageHelper built with the given model. The
 * type fixed at construction decides, for every row, where the image comes from. It is either a
 * local thumbnail keyed by the design id or a remote image keyed by its ident. It also decides
 * which third value goes to the helper.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.helper.ImageHelper;
import com.galromex.designer.model.design.BaseDesign;

import java.util.List;

/**
 * Adapter for show designs screen
 */

public class DesignAdapter extends ModelAdapter {
    private final ImageHelper imgHelper;
    /**
     * Selects the image source in onBindViewHolder: 2 and 3 load local thumbs, 4 and any other
     * value load remote images; 3 and 4 pass 15 instead of 0.
     */
    private final int type;
    private final int itemLayout;

    public DesignAdapter(Context context, List<BaseDesign> designs, int type,
                         int model) {
        super(context, designs);

        this.imgHelper = new ImageHelper(context, model);

        this.type = type;
        this.itemLayout = R.layout.design_item;
    }

    /**
     * Variant with a caller-supplied item layout; it needs a view with id item_image because
     * binding draws into it.
     */
    public DesignAdapter(Context context, List<BaseDesign> designs, int type,
                         int model, int layout) {
        super(context, designs);

        this.imgHelper = new ImageHelper(context, model);

        this.type = type;
        this.itemLayout = layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the image is bound; the name view is looked up but left as the layout defines it.
        BaseDesign design = (BaseDesign) items.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        //Thumbs
        if (type == 2) {
            imgHelper.showLocalThumb(String.valueOf(design.getId()), itemHolder.image, 0);
        } else if (type == 3) {
            imgHelper.showLocalThumb(String.valueOf(design.getId()),
                    itemHolder.image, 15);
        } else if (type == 4) {
            imgHelper.showRemoteImg(design.getIdent(),
                    itemHolder.image, 15);
        } else {
            imgHelper.showRemoteImg(design.getIdent(), itemHolder.image, 0);
        }

    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            name = view.findViewById(R.id.item_name);
        }

        public void clearAnimation(){
            itemView.clearAnimation();
        }
    }
}
