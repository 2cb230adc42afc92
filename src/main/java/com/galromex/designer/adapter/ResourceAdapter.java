/*
 * Shows Resource items as images loaded from a base path, with a coin price label and a recent
 * badge. Every row's image path joins the path given at construction with the resource's own
 * extension path. The price and the badge are reset on each bind.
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
import com.galromex.designer.model.remote.Resource;

import java.util.List;

/**
 * Adapter for show Resources
 */

public class ResourceAdapter extends ModelAdapter {
    private final ImageHelper imgHelper;
    /**
     * Joined with a slash to each resource's extension path; example: "/data/res" and "a/b.png"
     * give "/data/res/a/b.png".
     */
    private final String path;

    private static final String DEFAULT_COLOR_STRING = "#777777";


    public ResourceAdapter(Context context, List<Resource> res, String path) {
        super(context, res);

        this.imgHelper = new ImageHelper(context);
        this.path = path;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.resource_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Resource res = (Resource) items.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        imgHelper.showImgByPath(path + "/" + res.getExtensionPath(), itemHolder.image);

            // Paid resources show their inactive price, formatted by Helper.getModFloat, only
            // while not active. A free resource (getCoins() 0 or less) gets "0" and stays hidden.
            if (res.getCoins() > 0) {
                itemHolder.coins.setText(Helper.getModFloat(res.getInactiveCoins()));
                itemHolder.coins.setVisibility(res.isActive() ? View.GONE : View.VISIBLE);
            } else {
                //Free
                itemHolder.coins.setText("0");
                itemHolder.coins.setVisibility(View.GONE);
            }

        // Set on every bind so a reused row does not keep another item's badge.
        itemHolder.recent.setVisibility(
                !res.isRecent() ? View.GONE : View.VISIBLE
        );
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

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
