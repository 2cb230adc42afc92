/*
 * Binds a list of social networks into rows of the dev_social_item layout, one network per row.
 * Each bind paints the row background from the network's colour string, loads and optionally tints
 * its icon, and shows or hides its start and end link labels. Clicks on either link go to one
 * listener, together with the tapped view and the row's network, so the receiver tells the two
 * links apart by the view. Drag moves are refused and swipe dismissals do nothing.
 */
package com.galromex.designer.dev.social;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;
import com.galromex.designer.app.remote.social.SocialNetwork;
import com.galromex.designer.helper.ImageHelper;
import com.galromex.designer.view.ShapePro;

import java.util.List;

public class SocialAdapter extends ModelAdapter {

  public interface OnItemClickListener {
    void onItemClick(View view, SocialNetwork socialNetwork);
  }

  /**
   * Created once from the constructor context and reused to load every row's icon.
   */
  private final ImageHelper imageLoader;

  /**
   * The same list instance given to the superclass is kept here, so binding and the item count
   * read the caller's list directly.
   */
  private List<SocialNetwork> items;

  /**
   * Read when a link is clicked, not when the row is bound, so a listener set after binding still
   * gets clicks; while null, clicks are ignored.
   */
  private OnItemClickListener onItemClickListener;

  public SocialAdapter(Context context, List<SocialNetwork> items) {
    super(context, items);
    this.items = items;
    this.imageLoader = new ImageHelper(context);
  }

  @Override
  public SocialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself; passing the parent still
    // gives the row its layout params.
    View itemview = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.dev_social_item, parent, false);
    return new SocialViewHolder(itemview);
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    final SocialViewHolder holder = (SocialViewHolder) viewHolder;
    final SocialNetwork socialNetwork = items.get(position);
    // Starts from the primary colour so that a missing or unparsable background string leaves the
    // row in that colour instead of failing the bind.
    int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary);
    try {
      color = Color.parseColor(socialNetwork.getBackground());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Repainted on every bind because recycled holders would otherwise keep the previous network's
    // background.
    ShapePro.createLightRoundedRect(holder.backgroundView, color, 0, 12);

    holder.infoView.setText(socialNetwork.getInfo());
    holder.nameView.setText(socialNetwork.getName());
    // Each branch resets the icon's filter and visibility because holders are recycled; a row with
    // no icon colour after a tinted row would otherwise stay tinted.
    if (socialNetwork.getIconUrl() != null) {
      imageLoader.showRemoteImageByUrl(socialNetwork.getIconUrl(), holder.iconView);
      if (socialNetwork.getIconColor() != null) {
        try {
          int colorInt = Color.parseColor(socialNetwork.getIconColor());
          holder.iconView.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
          e.printStackTrace();
          holder.iconView.setColorFilter(0);
        }
      } else {
        holder.iconView.setColorFilter(0);
      }
      holder.iconView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the icon's space in the layout, unlike GONE used for the links.
      holder.iconView.setVisibility(View.INVISIBLE);
    }
    if (socialNetwork.getStartLink() != null) {
      holder.startLinkView.setVisibility(View.VISIBLE);
      holder.startLinkView.setText(socialNetwork.getStartLink());
      // Both links report the same network, so the listener must use the passed view, for example
      // its id, to know which one was tapped.
      holder.startLinkView.setOnClickListener(view -> {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(view, socialNetwork);
        }
      });
    } else {
      holder.startLinkView.setVisibility(View.GONE);
    }
    if (socialNetwork.getEndLink() != null) {
      holder.endLinkView.setVisibility(View.VISIBLE);
      holder.endLinkView.setText(socialNetwork.getEndLink());
      holder.endLinkView.setOnClickListener(view -> {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(view, socialNetwork);
        }
      });
    } else {
      holder.endLinkView.setVisibility(View.GONE);
    }
    // Only the end link gets a drawn background; a parse or drawing failure clears it to colour 0
    // (transparent).
    if (socialNetwork.getLinkColor() != null) {
      try {
        int colorInt = Color.parseColor(socialNetwork.getLinkColor());
        ShapePro.createLightRoundedRect(holder.endLinkView, colorInt, 0, 12);
      } catch (Exception e) {
        e.printStackTrace();
        holder.endLinkView.setBackgroundColor(0);
      }
    } else {
      // Without a link colour a fixed colour string is used, guarded the same way so a failure
      // leaves the background transparent.
      try {
        ShapePro.createLightRoundedRect(holder.endLinkView, Color.parseColor("#5DFFFFFF"), 0, 12);
      } catch (Exception e) {
        e.printStackTrace();
        holder.endLinkView.setBackgroundColor(0);
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public boolean onItemMove(final int fromPosition, final int toPosition) {
    return false;
  }

  @Override
  public void onItemDismiss(int position) {
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * Looks up the six views once per holder so each bind avoids repeated findViewById calls.
   */
  class SocialViewHolder extends RecyclerView.ViewHolder {

    View backgroundView;

    TextView infoView;

    TextView nameView;

    ImageView iconView;

    TextView startLinkView;

    TextView endLinkView;

    SocialViewHolder(View view) {
      super(view);
      backgroundView = view.findViewById(R.id.social_background_view);
      infoView = view.findViewById(R.id.social_info_view);
      nameView = view.findViewById(R.id.social_name_view);
      iconView = view.findViewById(R.id.social_icon_view);
      startLinkView = view.findViewById(R.id.social_start_link);
      endLinkView = view.findViewById(R.id.social_end_link);
    }
  }

}
