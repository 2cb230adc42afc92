/*
 * Binds a list of Link items to RecyclerView rows, each showing the link's image and, when the
 * title flag is set, its title. The row layout is chosen once in the constructor, with a default
 * layout used when 0 is passed. onItemMove only announces moves to the RecyclerView through
 * notifyItemMoved; the items list is not reordered here. Dismissal and view detachment do nothing.
 */
package com.galromex.designer.dev.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;

import java.util.ArrayList;

public class LinkAdapter extends ModelAdapter {
    private final int layout;
    private final boolean title;

    public LinkAdapter(Context context, ArrayList<Link> data, int layout, boolean title) {
        super(context,data);
        this.title = title;
        // Zero is never a valid resource id, so passing it selects the bundled link_item layout.
        if (layout==0){
            this.layout = R.layout.link_item;
        } else {
            this.layout = layout;
        }

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new LinkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // items must hold only Link objects, or this cast throws.
        final Link link = ( Link) items.get(position);
        final LinkViewHolder holder = (LinkViewHolder) viewHolder;
        holder.image.setImageResource(link.getImageResource());
        // Both branches set visibility because holders are recycled and may carry the other state.
        // GONE, unlike INVISIBLE, also frees the title's space.
        if (title){
            holder.title.setText(link.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

    }
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    @Override
    public void onItemDismiss(final int position) {

    }
    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {

    }
    class LinkViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View background;

        public LinkViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.link_image);
            title = v.findViewById(R.id.link_title);


        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
