/*
 * Shows TemplateDesign thumbnails with a coin price label and a recent badge. The image source
 * follows the same type switch as DesignAdapter. The layout flag picks the item layout, and when
 * it is 1 it also hides the price. setNormalLayout can swap the layout later. The swap only
 * affects holders created after the call, because onCreateViewHolder reads layoutItem each time.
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
import com.galromex.designer.helper.Helper;
import com.galromex.designer.helper.ImageHelper;
import com.galromex.designer.model.remote.TemplateDesign;

import java.util.List;

/**
 * Adapter for show template Design screen
 */

public class DesignTemplateAdapter extends ModelAdapter {
    private final ImageHelper imgHelper;
    private final int type;
    /**
     * 1 selects the wrap item layout and hides prices; any other value uses design_template_item.
     */
    private final int layout;
    /**
     * Read in onCreateViewHolder, so changing it does not restyle holders that already exist.
     */
    private int layoutItem;

    public DesignTemplateAdapter(Context context, List<TemplateDesign> templates,
             int type, int model, int layout) {
            super(context, templates);

            this.imgHelper = new ImageHelper(context, model);

            this.type = type;
        this.layout = layout;

        this.layoutItem = layout == 1 ? R.layout.design_template_item_wrap : R.layout.design_template_item;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(layoutItem, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateDesign design = (TemplateDesign) items.get(position);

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

        if (layout == 1) {
            itemHolder.coins.setVisibility(View.GONE);
        } else {
            // The price shows only for paid templates that are not yet active. A design with
            // getCoins() 5 and isActive() false shows its inactive price, formatted by
            // Helper.getModFloat; the same design once active hides it. A free design gets "0" and
            // stays hidden.
            if (design.getCoins() > 0) {
                itemHolder.coins.setText(Helper.getModFloat(design.getInactiveCoins()));
                itemHolder.coins.setVisibility(design.isActive() ? View.GONE : View.VISIBLE);
            } else {
                //Free
                itemHolder.coins.setText("0");
                itemHolder.coins.setVisibility(View.GONE);
            }
        }

        // Set on every bind so a reused row does not keep a stale badge.
        itemHolder.recent.setVisibility(
               !design.isRecent() ? View.GONE : View.VISIBLE
        );
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
            return true;
        }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * true picks design_template_item_normal_wrap whatever the layout flag; false goes back to the
     * layout chosen from the flag.
     */
    public void setNormalLayout(boolean isActive){
        if (isActive) {
            layoutItem = R.layout.design_template_item_normal_wrap;
        } else {
            layoutItem = layout == 1 ? R.layout.design_template_item_wrap : R.layout.design_template_item;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView coins;
            public TextView recent;

            public ItemViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.item_image);
                coins = view.findViewById(R.id.item_coin);
                recent = view.findViewById(R.id.item_recent);
            }

            public void clearAnimation(){
            itemView.clearAnimation();
            }
        }
    }
