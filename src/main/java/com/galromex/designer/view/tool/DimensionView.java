/*
 * Edits the current item's width, height and one size value through three seek bars and plus/minus
 * buttons, with a snap step that both rounds drags and sets the button step. init inflates the
 * layout into view before onFinishInflate looks up the child views and wires them to this listener
 * and to move, onProgressChanged and updateSnap. Button presses and drags both write to the item,
 * push the stored values back into labels and bars, then call controlListener.onUpdate.
 * updateViews reloads the rows from the item or centres the bars when there is none, showTools
 * picks which rows show by item type, and setMax bounds the bars.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.LineItem;
import com.galromex.designer.model.creative.image.BaseImageItem;
import com.galromex.designer.model.creative.image.ImageItem;

public class DimensionView extends ControlView {

    private TextView widthValue;
    private TextView heightValue;
    private TextView sizeValue;
    private SeekBar seekWidth;
    private SeekBar seekHeight;
    private SeekBar seekSize;

    private TextView snapValue;
    /**
     * Step used by the buttons and the multiple that dragged width and height are rounded down to;
     * at 0 drags are not rounded and buttons step by 1.
     */
    private int snap = 4;

    private View widthHolder;
    private View heightHolder;
    private View sizeHolder;

    public DimensionView(Context context) {
        super(context);
        init(context);
    }

    public DimensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        // The layout is inflated with this view as root, so every child lookup in onFinishInflate
        // depends on this having run in the constructor first.
        view = inflate(c, R.layout.view_control_dimension, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        widthHolder = view.findViewById(R.id.control_width_holder);
        heightHolder = view.findViewById(R.id.control_height_holder);
        sizeHolder = view.findViewById(R.id.control_size_holder);

        widthValue = view.findViewById(R.id.control_width_value);
        seekWidth = view.findViewById(R.id.control_width_seek);
        seekWidth.setOnSeekBarChangeListener(this);

        heightValue = view.findViewById(R.id.control_height_value);
        seekHeight = view.findViewById(R.id.control_height_seek);
        seekHeight.setOnSeekBarChangeListener(this);

        sizeValue= view.findViewById(R.id.control_size_value);
        seekSize = view.findViewById(R.id.control_size_seek);
        seekSize.setOnSeekBarChangeListener(this);
        // Control codes passed to move: 1 is width, 2 is height, 3 is size; the second argument is
        // the direction.
        findViewById(R.id.control_width_plus).setOnClickListener(view -> move(1, 1));
        findViewById(R.id.control_width_minus).setOnClickListener(view ->move(1, -1));
        findViewById(R.id.control_height_plus).setOnClickListener(view -> move(2, 1));
        findViewById(R.id.control_height_minus).setOnClickListener(view -> move(2, -1));
        findViewById(R.id.control_size_plus).setOnClickListener(view -> move(3, 1));
        findViewById(R.id.control_size_minus).setOnClickListener(view -> move(3, -1));

        TextView controlTitle = view.findViewById(R.id.control_dimension_title);
        controlTitle.setText(title);

        snapValue = findViewById(R.id.snap_value);
        snapValue.setText(String.valueOf(snap));
        findViewById(R.id.snap_plus).setOnClickListener(view -> updateSnap(1));
        findViewById(R.id.snap_minus).setOnClickListener(view -> updateSnap(-1));
    }

    /**
     * Does nothing without an item; otherwise one field is changed by increment and all three rows
     * are rewritten from the item afterwards, so every row shows the stored value whichever field
     * the increment touched.
     */
    private void move(int control, int sign) {
        if (item != null) {
            if (control == 1) {
                // A snap of 0 is replaced by 1 so the buttons still move the value.
                item.increment(Item.FIELD.WIDTH, sign, snap != 0? snap : 1);
            } else if (control == 2) {
                item.increment(Item.FIELD.HEIGHT, sign, snap != 0? snap : 1);
            } else if (control == 3) {
                item.increment(Item.FIELD.SIZE, sign, snap != 0? snap : 1);
            }
            widthValue.setText(String.valueOf(item.getWidth()));
            heightValue.setText(String.valueOf(item.getHeight()));
            // The size row always mirrors the item width, here as in the other methods.
            sizeValue.setText(String.valueOf(item.getWidth()));
            seekWidth.setProgress(item.getWidth());
            seekHeight.setProgress(item.getHeight());
            seekSize.setProgress(item.getWidth());

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    //SeekBar

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made by this class reach here with fromUser false, so refreshing a bar
        // never writes back into the item or recurses.
        if (fromUser && item != null) {
            // Remainder to strip off, e.g. progress 37 with snap 4 gives res 1 and a width of 36;
            // with snap 0 the value passes unchanged.
            int res = snap == 0?0 : progress % snap;
            if (seekBar.getId() == R.id.control_width_seek) {
                item.setWidth(progress - res);
                widthValue.setText(String.valueOf(item.getWidth()));
                sizeValue.setText(String.valueOf(item.getWidth()));
                // A width drag also moves the size bar, because that bar tracks width.
                seekSize.setProgress(item.getWidth());

            } else if (seekBar.getId() == R.id.control_height_seek) {
                item.setHeight(progress - res);
                heightValue.setText(String.valueOf(item.getHeight()));

            } else if (seekBar.getId() == R.id.control_size_seek) {
                // The size drag is not snapped: an ImageItem is scaled through
                // BaseImageItem.scaleBitmapSize, a LineItem only takes the width, and any other
                // item gets the value as both width and height.
                if (item instanceof ImageItem) {
                    ((BaseImageItem) item).scaleBitmapSize(progress);
                } else if (item instanceof LineItem) {
                    item.setWidth(progress);
                } else {
                    item.setWidth(progress);
                    item.setHeight(progress);
                }
                // Width and height bars are reloaded from the item, since the size change may have
                // altered either.
                seekWidth.setProgress(item.getWidth());
                seekHeight.setProgress(item.getHeight());

                widthValue.setText(String.valueOf(item.getWidth()));
                heightValue.setText(String.valueOf(item.getHeight()));
                sizeValue.setText(String.valueOf(item.getWidth()));
            }
            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        if (item != null) {
            widthValue.setText(String.valueOf(item.getWidth()));
            heightValue.setText(String.valueOf(item.getHeight()));
            sizeValue.setText(String.valueOf(item.getWidth()));
            seekWidth.setProgress(item.getWidth());
            seekHeight.setProgress(item.getHeight());
            seekSize.setProgress(item.getWidth());
        } else {
            // With no item each bar is set to half its maximum, e.g. max 1000 gives 500, and the
            // labels then show those bar values.
            seekWidth.setProgress((int) ((float) seekWidth.getMax() * 0.5f));
            seekHeight.setProgress((int) ((float) seekHeight.getMax() * 0.5f));
            seekSize.setProgress((int) ((float) seekSize.getMax() * 0.5f));
            widthValue.setText(String.valueOf(seekWidth.getProgress()));
            heightValue.setText(String.valueOf(seekHeight.getProgress()));
            sizeValue.setText(String.valueOf(seekSize.getProgress()));
        }
    }

    @Override
    protected void showTools() {
        if (item != null) {
            // Width and height rows are reset to visible first; the text branch leaves them so and
            // does not touch the size row.
            widthHolder.setVisibility(View.VISIBLE);
            heightHolder.setVisibility(View.VISIBLE);

            if (item.isTextType()) {
                boolean hideControl = item.isType(400);
                // For text items where isType(400) holds the whole control is hidden.
                view.setVisibility(hideControl? View.GONE : View.VISIBLE);

            } else if (item.isImageType()) {
                boolean isShapeImage = item.isType(540);

                // Image items where isType(540) holds keep only the size row.
                widthHolder.setVisibility(isShapeImage? View.GONE : View.VISIBLE);
                heightHolder.setVisibility(isShapeImage? View.GONE : View.VISIBLE);
                sizeHolder.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);

            } else if (item.isGroupType()) {
                view.setVisibility(View.GONE);

            } else if (item.isCircleType()) {
                // Circle items are sized only through the size row.
                widthHolder.setVisibility(View.GONE);
                heightHolder.setVisibility(View.GONE);
                sizeHolder.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);

            } else {
                // these types are only resized through the size control
                boolean sizeOnly = item.isType(300) || item.isType(390);

                widthHolder.setVisibility(sizeOnly? View.GONE : View.VISIBLE);
                heightHolder.setVisibility(sizeOnly? View.GONE : View.VISIBLE);
                sizeHolder.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an item the whole control is hidden.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMax(int maxW, int maxH) {
        seekWidth.setMax(maxW);
        seekHeight.setMax(maxH);
        // The size bar shares the width maximum because its value tracks the item width.
        seekSize.setMax(maxW);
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
