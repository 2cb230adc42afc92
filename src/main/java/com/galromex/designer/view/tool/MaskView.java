/*
 * Adjusts the mask of an ImageShapeItem through four seek bars for size, x position, y position
 * and rotation. User drags go to onProgressChanged, which needs isType(540) to hold and forwards
 * the value with a field tag to updateMask, then shows the raw progress in that row's label and
 * notifies controlListener. updateViews loads the bars from the item's image, or zeros them when
 * it has no image. showTools shows the control only for an ImageShapeItem, and setMax bounds only
 * the size bar.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.image.ImageShapeItem;

public class MaskView extends ControlView {

    private SeekBar seekSize;
    private SeekBar seekX;
    private SeekBar seekY;
    private SeekBar seekRotation;

    private TextView valueSize;
    private TextView valueX;
    private TextView valueY;
    private TextView valueRotation;

    public MaskView(Context context) {
        super(context);
        init(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        view = inflate(c, R.layout.view_control_mask, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueSize= view.findViewById(R.id.control_mask_size_value);
        seekSize = view.findViewById(R.id.control_mask_size);
        seekSize.setOnSeekBarChangeListener(this);

        valueX= view.findViewById(R.id.control_mask_pos_x_value);
        seekX = view.findViewById(R.id.control_mask_pos_x);
        seekX.setOnSeekBarChangeListener(this);

        valueY= view.findViewById(R.id.control_mask_pos_y_value);
        seekY = view.findViewById(R.id.control_mask_pos_y);
        seekY.setOnSeekBarChangeListener(this);

        valueRotation= view.findViewById(R.id.control_mask_rotation_value);
        seekRotation = view.findViewById(R.id.control_mask_rotation);
        seekRotation.setOnSeekBarChangeListener(this);

        TextView controlTitle = view.findViewById(R.id.control_mask_title);
        controlTitle.setText(title);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Bar updates made by updateViews arrive with fromUser false and are skipped, so loading
        // values does not write them back into the mask.
        if (fromUser && item != null && item.isType(540)) {
            if (seekBar.getId() == R.id.control_mask_size) {
                updateImageShapeProgress(progress, item, Item.FIELD.WIDTH);
                // The label shows the progress itself, not a value read back from the item.
                valueSize.setText(String.valueOf(progress));

            } else if (seekBar.getId() == R.id.control_mask_pos_x) {
                updateImageShapeProgress(progress, item, Item.FIELD.POS_X);
                valueX.setText(String.valueOf(progress));

            } else if (seekBar.getId() == R.id.control_mask_pos_y) {
                updateImageShapeProgress(progress, item, Item.FIELD.POS_Y);
                valueY.setText(String.valueOf(progress));

            } else if (seekBar.getId() == R.id.control_mask_rotation) {
                updateImageShapeProgress(progress, item, Item.FIELD.ROTATION);
                valueRotation.setText(String.valueOf(progress));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    /**
     * Only an ImageShapeItem has a mask to update; for any other item this does nothing.
     */
    private void updateImageShapeProgress(int progress, Item item, Item.FIELD field) {
        if (item instanceof ImageShapeItem) {
            ((ImageShapeItem) item).updateMask(progress, field);
        }
    }

    @Override
    protected void updateViews() {
        // For null or any non-ImageShapeItem item the bars and labels are left unchanged.
        if (item instanceof ImageShapeItem) {
            ImageShapeItem imageItem = (ImageShapeItem) item;

            // Without an image all four rows fall back to 0.
            if (imageItem.getImage() != null) {
                valueSize.setText(String.valueOf(imageItem.getImage().getWidth()));
                valueX.setText(String.valueOf(imageItem.getImage().getPosX()));
                valueY.setText(String.valueOf(imageItem.getImage().getPosY()));
                valueRotation.setText(String.valueOf(imageItem.getImage().getRotation()));

                seekSize.setProgress(imageItem.getImage().getWidth());
                seekX.setProgress(imageItem.getImage().getPosX());
                seekY.setProgress(imageItem.getImage().getPosY());
                seekRotation.setProgress(imageItem.getImage().getRotation());
            } else {
                valueSize.setText("0");
                valueX.setText("0");
                valueY.setText("0");
                valueRotation.setText("0");

                seekSize.setProgress(0);
                seekX.setProgress(0);
                seekY.setProgress(0);
                seekRotation.setProgress(0);
            }
        }
    }

    @Override
    protected void showTools() {
        // Also hides the control when no item is set, since null fails the instanceof test.
        view.setVisibility(item instanceof ImageShapeItem? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMax(int maxW, int maxH) {
        // Only the size bar is bounded here; the x, y and rotation bars keep the maxima they
        // already have.
        seekSize.setMax(maxW);
    }
}
