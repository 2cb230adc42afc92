/*
 * Binds a list of MediaItem entries to image cells in a RecyclerView. Each cell is inflated from
 * the media_item layout and filled by Glide from the item's Uri. A tap reports to the callback
 * held by ModelAdapter, with the cell's current adapter position. Moves and dismissals are
 * accepted but change nothing.
 */
package com.galromex.designer.support.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;

import java.util.List;

/**
 * Adapter for the images ImageFragment offers; a tap goes to the AdapterCallback.
 */
public class ImageAdapter extends ModelAdapter {

    public ImageAdapter(Context context, List<MediaItem> images) {
        super(context, images);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items comes from ModelAdapter without a type, so each entry is cast, and an entry that
        // is not a MediaItem throws ClassCastException here.
        MediaItem image = (MediaItem) items.get(position);

        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        Glide.with(context).load(image.getUri()).into(imageHolder.image);

        imageHolder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from position, so it
            // stays right after the list shifts. The callback may be unset, hence the null check.
            if (callback != null) callback.onClick(v, imageHolder.getAdapterPosition());
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returns true without moving anything, so a drag reports success while the list order
        // stays the same.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
        }
    }
}
