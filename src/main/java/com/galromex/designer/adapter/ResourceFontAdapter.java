/*
 * Lists Font entries in a RecyclerView, showing each entry's name drawn in its own typeface once a
 * font folder has been given through setPath. onCreateViewHolder inflates a row and wraps it in an
 * ItemViewHolder, and onBindViewHolder fills that holder from the inherited items list. A row
 * shows its image only for group entries. Drag moves and swipe dismisses are accepted but leave
 * the list as it is.
 */
package com.galromex.designer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.model.helper.Font;

import java.util.List;

public class ResourceFontAdapter extends ModelAdapter {

    private static final String DEFAULT_COLOR_STRING = "#777777";
    /**
     * Folder prefix joined straight to each font's full name, so it needs its own trailing
     * separator: "/fonts/" + "a.ttf" gives "/fonts/a.ttf". It stays null until setPath is called.
     */
    private String path;

    public ResourceFontAdapter(Context context, List<Font> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_font_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Font item = (Font) items.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (item != null) {
            // The empty-string concatenation makes a null name show as the text "null" instead of
            // throwing.
            itemHolder.name.setText("" + item.getName());
            // Default fonts, and any row bound before setPath is called, show the default
            // typeface, also in a recycled row. The font file is read again on every bind.
            itemHolder.name.setTypeface(Typeface.DEFAULT);
            if (!item.isDefault() && path != null) {
                try {
                    // A missing or unreadable file makes createFromFile throw; the catch logs it
                    // and the row keeps the default typeface set just above.
                    Typeface tf = Typeface.createFromFile(path + item.getFullName());
                    itemHolder.name.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both states are set because holders are recycled, so a group row's image must not
            // stay visible on a later plain row.
            itemHolder.image.setVisibility(item.isGroup() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
    }

    /**
     * No refresh is triggered, so rows already on screen keep their typeface until they are bound
     * again.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Looks up the name text and the group image once for each inflated row, so binding does not
     * search the view tree again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.resource_name);
            image = itemView.findViewById(R.id.resource_image);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
