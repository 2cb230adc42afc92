/*
 * Moves the current item in x and y through two seek bars and plus/minus buttons, converting
 * between bar progress and item position with bounds and a half-max offset. initDimensions sets
 * bounds, and it should run before updateViews or any drag because bounds starts at 0 and every
 * conversion divides by it. Buttons change the position by the snap step and refresh only the
 * labels; drags convert the progress, round it to the snap step and refresh that row's label.
 * Labels always show the position minus the offset, and controlListener is notified after each
 * change.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;

public class PositionView extends ControlView {

    private SeekBar seekX;
    private SeekBar seekY;

    private TextView valueX;
    private TextView valueY;

    private TextView snapValue;
    /**
     * Step for the buttons and the multiple drags are rounded to; at 0 drags are not rounded and
     * buttons step by 1.
     */
    private int snap = 4;
    /**
     * Scale between bar and item: above 1 a drag subtracts the offset from progress, otherwise
     * progress is divided by bounds.
     */
    private float bounds;

    public PositionView(Context context) {
        super(context);
        init(context);
    }

    public PositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        view = inflate(c, R.layout.view_control_position, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueX = view.findViewById(R.id.control_pos_x_value);
        seekX = view.findViewById(R.id.control_pos_x);
        seekX.setOnSeekBarChangeListener(this);

        valueY= view.findViewById(R.id.control_pos_y_value);
        seekY = view.findViewById(R.id.control_pos_y);
        seekY.setOnSeekBarChangeListener(this);
        findViewById(R.id.control_pos_x_plus).setOnClickListener(view -> move(1, 1));
        findViewById(R.id.control_pos_x_minus).setOnClickListener(view ->move(1, -1));
        findViewById(R.id.control_pos_y_plus).setOnClickListener(view -> move(2, 1));
        findViewById(R.id.control_pos_y_minus).setOnClickListener(view -> move(2, -1));

        TextView controlTitle = view.findViewById(R.id.control_position_title);
        controlTitle.setText(title);

        snapValue = findViewById(R.id.snap_value);
        snapValue.setText(String.valueOf(snap));
        findViewById(R.id.snap_plus).setOnClickListener(view -> updateSnap(1));
        findViewById(R.id.snap_minus).setOnClickListener(view -> updateSnap(-1));
    }

    private void move(int control, int sign) {
        if (item != null) {
            if (control == 1) {
                item.increment(Item.FIELD.POS_X, sign, snap != 0? snap : 1);
            } else if (control == 2) {
                item.increment(Item.FIELD.POS_Y, sign, snap != 0? snap : 1);
            }

            // Offset is max divided by bounds, halved and truncated, e.g. max 1000 and bounds 2
            // give 250.
            int seekOffsetX = (int)(((float) seekX.getMax() / bounds) * 0.5f);
            int seekOffsetY = (int) (((float) seekY.getMax() / bounds) * 0.5f);

            // Only the labels are refreshed here; the bars keep their earlier progress.
            valueX.setText(String.valueOf(item.getPosX() - seekOffsetX));
            valueY.setText(String.valueOf(item.getPosY() - seekOffsetY));
            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    //SEEK

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && item != null) {

            if (seekBar.getId() == R.id.control_pos_x) {
                int seekOffset = (int)(((float) seekX.getMax() / bounds) * 0.5f);

                // Example with max 1000 and bounds 2: offset 250, progress 700 gives 450, snap 4
                // stores 448 and the label reads 198. With bounds 0.5 the offset is 1000 and
                // progress 300 becomes 600.
                int pos = bounds > 1? progress - seekOffset :(int)((float)progress / bounds);
                // The converted position is rounded toward zero to the snap step.
                item.setPosX(pos - (snap == 0? 0 : pos % snap));
                valueX.setText(String.valueOf(item.getPosX() - seekOffset));
            } else if (seekBar.getId() == R.id.control_pos_y) {
                int seekOffset = (int)(((float) seekY.getMax() / bounds) * 0.5f);

                int pos = bounds > 1? progress - seekOffset :(int)((float)progress / bounds);
                item.setPosY(pos - (snap == 0? 0 : pos % snap));
                valueY.setText(String.valueOf(item.getPosY() - seekOffset));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {

        // Offsets are computed even with no item, because the empty state uses them as the bar
        // progress.
        int offsetX = (int)(((float) seekX.getMax() / bounds) * 0.5f);
        int offsetY = (int) (((float) seekY.getMax() / bounds) * 0.5f);

        if (item != null) {
            valueX.setText(String.valueOf(item.getPosX() - offsetX));
            valueY.setText(String.valueOf(item.getPosY() - offsetY));
            // Bars invert the drag's conversion (position plus the offset when bounds is above 1,
            // else times bounds), while labels show position minus the offset.
            seekX.setProgress(bounds > 1? item.getPosX() + offsetX : (int) ((float)item.getPosX() * bounds));
            seekY.setProgress(bounds > 1? item.getPosY() + offsetY : (int) ((float)item.getPosY() * bounds));

        } else {
            // With no item both bars sit at their offsets, clamped by the bar to its maximum, and
            // the labels show the resulting progress.
            seekX.setProgress(offsetX);
            seekY.setProgress(offsetY);

            valueX.setText(String.valueOf(seekX.getProgress()));
            valueY.setText(String.valueOf(seekY.getProgress()));
        }
    }

    @Override
    protected void showTools() {
        if (item != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMax(int maxW, int maxH) {
        // The bar maxima feed every offset, so changing them shifts both the labels and the drag
        // conversion.
        seekX.setMax(maxW);
        seekY.setMax(maxH);
    }

    public void initDimensions(float scaleBounds) {
        // Sets the scale used by all conversions; the bars are not redrawn until updateViews runs.
        bounds = scaleBounds;
    }

    /**
     * value is +1 or -1 from the snap buttons; the step stays at 0 or more. The new step takes
     * effect on the next button press or drag.
     */
    protected void updateSnap(int value) {
        snap = Math.max(snap + value, 0);
        snapValue.setText(String.valueOf(snap));
    }
}
