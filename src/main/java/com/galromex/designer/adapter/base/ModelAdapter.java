/*
 * Base RecyclerView adapter that holds a list of items of any type and offers the shared pieces
 * its subclasses use. Subclasses create and bind the view holders and handle move and dismiss.
 * This class counts items and looks them up, replaces the list through swapData, and keeps a
 * normal/select mode, a span flag and a click callback. It also has three entry animations that
 * subclasses can start from their bind code. setAnimation is the only one that keeps state between
 * calls, in lastPosition.
 */
package com.galromex.designer.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Basic adapter for views, using the ViewHolder pattern.<br>
 * Contains methods for animation, swapData, SelectionMode and get/set item
 *
 * @see androidx.recyclerview.widget.RecyclerView.Adapter
 */
public abstract class ModelAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * May be null. getItemCount and getItem then treat the list as empty rather than throwing.
     */
    protected List<?> items;
    /**
     * Only stored and returned here. Any effect on layout comes from code that reads isSpan.
     */
    protected boolean span;
    /**
     * Null until setCallback is called, so code that fires it has to check first.
     */
    protected AdapterCallback callback;
    protected Context context;
    /**
     * Highest position setAnimation has animated so far. Starting at -1 lets position 0 animate on
     * its first bind.
     */
    protected int lastPosition = -1;
    /**
     * setMode stores any int without checking it. isModeSelect is true only for MODE_SELECT.
     */
    protected int mode;
    public static final int MODE_NORMAL = 1, MODE_SELECT = 2;

    public ModelAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
        this.mode = MODE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        // Out-of-range positions give null instead of an exception, for example -1 (which the
        // callback contract uses for a header) or size().
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * A null argument is ignored: the current list stays and no refresh happens. The call returns
     * whichever list is held afterwards. lastPosition is not reset, so positions that already slid
     * in will not animate again after a swap.
     */
    public List<?> swapData(List<?> data) {
        if (data != null) {
            this.items = data;
            notifyDataSetChanged();
        }
        return this.items;
    }

    public boolean isSpan() {
        return span;
    }

    public void setSpan(boolean span) {
        this.span = span;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isModeSelect() {
        return mode == MODE_SELECT;
    }

    public AdapterCallback getCallback() {
        return callback;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    protected void setFadeAnimation(View view) {
        // Fades from 40% to full opacity over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    protected void setScaleAnimation(View view) {
        float cX = 0.5f;
        float cY = 0.5f;
        // Grows from 93% width and 94% height to full size, about the view's centre (0.5 of its
        // own size), over 700 ms.
        ScaleAnimation anim = new ScaleAnimation(0.93f, 1.0f, 0.94f, 1.0f, Animation.RELATIVE_TO_SELF, cX, Animation.RELATIVE_TO_SELF, cY);
        anim.setDuration(700);
        view.startAnimation(anim);
    }

    protected void setAnimation(View viewToAnimate, int pos) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (pos > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = pos;
        }
    }


}
