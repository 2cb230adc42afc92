/*
 * A rotation panel edits the selected item's rotation with a seek bar and plus/minus buttons,
 * keeping a numeric label in step. It uses its ControlView base for the current item, the inflated
 * view, the title and the update listener. Each user edit writes to the item and then calls
 * onUpdate, while updateViews pushes the item's value back into the widgets.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;

public class RotationView extends ControlView {
    private TextView valueRotation;
    private SeekBar seekRotation;

    public RotationView(Context context) {
        super(context);
        init(context);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * view must be set here because onFinishInflate looks up every child through it.
     */
    private void init(Context context) {
        view = inflate(context, R.layout.view_control_rotation, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueRotation = view.findViewById(R.id.control_rotation_value);
        seekRotation = view.findViewById(R.id.control_rotation_seek);
        seekRotation.setOnSeekBarChangeListener(this);

        findViewById(R.id.control_rotation_plus).setOnClickListener(v -> move(1));
        findViewById(R.id.control_rotation_minus).setOnClickListener(v -> move(-1));

        TextView title = view.findViewById(R.id.control_rotation_title);
        title.setText(this.title);
    }

    /**
     * A button press passes 1 or -1 to Item.increment with a third argument of 1. The panel then
     * refreshes from the item rather than from the requested step, so the widgets show what the
     * item stored. With no item the press does nothing.
     */
    private void move(int degrees) {
        if (item != null) {
            item.increment(Item.FIELD.ROTATION, degrees, 1);
            updateViews();

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // updateViews calls setProgress with fromUser false, so this guard stops programmatic
        // refreshes from writing back into the item or firing onUpdate.
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.control_rotation_seek) {
                item.setRotation(value);
                valueRotation.setText(String.valueOf(item.getRotation()));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        if (item != null) {
            valueRotation.setText(String.valueOf(item.getRotation()));
            seekRotation.setProgress(item.getRotation());
        } else {
            valueRotation.setText("0");
            seekRotation.setProgress(0);
        }
    }

    @Override
    protected void showTools() {
        // The panel is hidden when there is no item and for group or circle items; any other item
        // shows it.
        if (item != null) {
            if (item.isGroupType()) {
                view.setVisibility(GONE);
            } else if (item.isCircleType()) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }
}
