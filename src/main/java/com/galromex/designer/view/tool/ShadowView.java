/*
 * A shadow panel has three seek bars for the selected item's shadow radius and X and Y offsets,
 * plus a colour button forwarded to a separate action listener. Dragging any bar creates a Shadow
 * on an item that has none, so one drag is enough to add a shadow; later drags change only the
 * matching field. updateViews maps an existing shadow back into bars and labels and resets them
 * when there is none. Each drag ends with the ControlView listener's onUpdate.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.helper.Shadow;
import com.galromex.designer.view.tool.listener.ActionListener;

public class ShadowView extends ControlView {
    private TextView valueRadius, valueDeltaX, valueDeltaY;
    private SeekBar seekRadius, seekDeltaX, seekDeltaY;

    /**
     * This listener is set from outside through setActionListener; while it is null the colour
     * button does nothing.
     */
    private ActionListener<Item> actionListener;

    public ShadowView(Context context) {
        super(context);
        init(context);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        view = inflate(context, R.layout.view_control_shadow, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueRadius = view.findViewById(R.id.control_shadow_radius_value);
        seekRadius = view.findViewById(R.id.control_shadow_radius);
        seekRadius.setOnSeekBarChangeListener(this);

        valueDeltaX = view.findViewById(R.id.control_shadow_dx_value);
        seekDeltaX = view.findViewById(R.id.control_shadow_dx);
        seekDeltaX.setOnSeekBarChangeListener(this);

        valueDeltaY = view.findViewById(R.id.control_shadow_dy_value);
        seekDeltaY = view.findViewById(R.id.control_shadow_dy);
        seekDeltaY.setOnSeekBarChangeListener(this);

        // The click only forwards codes 100 and 3 with the current item, which may be null. This
        // view does not change the colour itself.
        findViewById(R.id.control_shadow_color).setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onAction(100, 3, item);
            }
        });

        TextView title = view.findViewById(R.id.control_shadow_title);
        title.setText(this.title);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.control_shadow_radius) {
                Shadow shadow = item.getShadow();

                if (shadow == null) {
                    // A shadow first created from the radius bar gets the dragged radius, zero
                    // offsets and the fixed colour string #555555.
                    item.setShadow(new Shadow(progress, 0, 0, "#555555"));
                } else {
                    shadow.setRadius(progress);
                }

                // The label shows the raw progress, which is exactly the radius just stored.
                valueRadius.setText(String.valueOf(progress));
            } else if (seekBar.getId() == R.id.control_shadow_dx) {
                Shadow shadow = item.getShadow();
                // Offset seek bars are centred at 128
                int progressX = progress - 128;

                if (shadow == null) {
                    // If an offset bar is dragged first, the new shadow gets radius 25 and only
                    // this axis set. For example, progress 100 gives deltaX -28.
                    item.setShadow(new Shadow(25, progressX, 0, "#555555"));
                } else {
                    shadow.setDeltaX(progressX);
                }

                valueDeltaX.setText(String.valueOf(progressX));
            } else if (seekBar.getId() == R.id.control_shadow_dy) {
                Shadow shadow = item.getShadow();
                int progressY = progress - 128;

                if (shadow == null) {
                    // This uses the same default radius of 25 as the X branch, with only the Y
                    // offset set.
                    item.setShadow(new Shadow(25, 0, progressY, "#555555"));
                } else {
                    shadow.setDeltaY(progressY);
                }

                valueDeltaY.setText(String.valueOf(progressY));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        // hasShadow protects the getShadow dereferences below. An item without a shadow falls to
        // the reset branch.
        if (item != null && item.hasShadow()) {
            Shadow shadow = item.getShadow();

            valueRadius.setText(String.valueOf(shadow.getRadius()));
            // These labels show the offset as whole numbers, as dragging does.
            valueDeltaX.setText(String.valueOf((int) shadow.getDeltaX()));
            valueDeltaY.setText(String.valueOf((int) shadow.getDeltaY()));

            seekRadius.setProgress((int) shadow.getRadius());
            // This is the inverse of the drag mapping: deltaX -28 becomes progress 100, after the
            // float offset is truncated toward zero.
            seekDeltaX.setProgress((int) shadow.getDeltaX() + 128);
            seekDeltaY.setProgress((int) shadow.getDeltaY() + 128);
        } else {
            seekRadius.setProgress(0);
            // 128 is the centre position, matching the 0 shown in the offset labels.
            seekDeltaX.setProgress(128);
            seekDeltaY.setProgress(128);

            valueRadius.setText("0");
            valueDeltaX.setText("0");
            valueDeltaY.setText("0");
        }
    }

    @Override
    protected void showTools() {
        // The first matching type wins. Text and circle items always show the panel, and images
        // show it only for isType(540) or isType(500). Groups never show it, and other items show
        // it unless isType(390).
        if (item != null) {
            if (item.isTextType()) {
                view.setVisibility(VISIBLE);
            } else if (item.isImageType()) {
                view.setVisibility(item.isType(540) || item.isType(500) ? VISIBLE : GONE);
            } else if (item.isGroupType()) {
                view.setVisibility(GONE);
            } else if (item.isCircleType()) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(item.isType(390) ? GONE : VISIBLE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * This replaces any earlier listener; passing null disables the colour button.
     */
    public void setActionListener(ActionListener<Item> actionListener) {
        this.actionListener = actionListener;
    }
}
