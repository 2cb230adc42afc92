package com.galromex.designer.view.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.view.tool.listener.ControlListener;

/**
 * Base of the tool panels: a vertical LinearLayout that inflates its layout into itself and edits
 * one item. The title comes from the app:title attribute of the panel in its layout.
 */
public abstract class ControlView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    protected View view;
    protected Item item;
    protected ControlListener controlListener;
    protected String title;

    public ControlView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlView);
        title = a.getString(R.styleable.ControlView_title);
        a.recycle();
    }

    /**
     * Shows or hides the panel for the item, then shows the item's values.
     */
    public void setItem(Item item) {
        this.item = item;
        showTools();
        updateViews();
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Panels with seek bars sized by the design override this.
     */
    public void setMax(int maxWidth, int maxHeight) {
    }

    protected abstract void updateViews();

    protected abstract void showTools();

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
