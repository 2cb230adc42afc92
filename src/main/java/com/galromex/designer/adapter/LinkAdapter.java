/*
 * Lists Link entries as an icon with an optional title and supports reordering by drag. The layout
 * and the title flag are fixed at construction. Each bind sets the icon from the link's image
 * resource and shows or hides the title view.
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
import com.galromex.designer.dev.helper.Link;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for social Links
 */

public class LinkAdapter extends ModelAdapter {
    /**
     * When false every row hides its title view; when true each row shows the link's title.
     */
    private final boolean title;
    private final int layout;

    public LinkAdapter(Context context, ArrayList<Link> list,
                       int layout, boolean title) {
        super(context, list);

        this.title = title;

        // 0 means no custom layout. A custom one needs views link_image and link_title, since
        // binding touches both in either case.
        if (layout == 0) {
            this.layout = R.layout.link_item;
        } else {
            this.layout = layout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);

        return new LinkViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Link link = (Link) items.get(position);

        LinkViewHolder linkHolder = (LinkViewHolder) holder;

        linkHolder.image.setImageResource(link.getImageResource());

        // Visibility is set in both branches so a recycled row never keeps the other state.
        if (title) {
            linkHolder.title.setText(link.getTitle());
            linkHolder.title.setVisibility(View.VISIBLE);
        } else {
            linkHolder.title.setVisibility(View.GONE);
        }
    }

    /**
     * The items are swapped along with the views, so a later bind keeps the new order.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: items [A, B, C] with a move from 0 to 1 become [B, A, C].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    class LinkViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View background;

        public LinkViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.link_image);
            title = view.findViewById(R.id.link_title);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
