package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;

/**
 * Tool panel that shows and edits the selected item's border width through a seek bar and
 * plus/minus buttons.
 */
public class BorderView extends ControlView {

    private TextView valueBorder;
    private SeekBar seekBorder;

    public BorderView(Context context) {
        super(context);
        init(context);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //### V I E W  # S E C T I O N ###########################################################################################################################################
    private void init(Context context) {
        // With this as root, inflate attaches the layout and returns this view. So view and
        // findViewById search the same tree.
        view = inflate(context, R.layout.view_control_border, this);
        setSaveEnabled(true);
    }
    //# E N D#################################################################################################################################################################

    //## L I F E  C Y C L E  ## S E C T I O N #################################################################################################################################
    @Override
    protected void onFinishInflate() {
        // Runs only when the panel is itself inflated from XML. The child lookups and listeners
        // below depend on it.
        super.onFinishInflate();
        valueBorder = view.findViewById(R.id.control_border_value);
        seekBorder = view.findViewById(R.id.control_border_seek);
        seekBorder.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.control_border_plus).setOnClickListener(view -> move(1));
        view.findViewById(R.id.control_border_minus).setOnClickListener(view -> move(-1));
        TextView titleT = view.findViewById(R.id.control_border_title);
        titleT.setText(title);
    }

    private void move(int value) {
        if (item != null) {
            item.increment(Item.FIELD.BORDER, value, 1);
            // Shows the value the item holds after the increment, not the plain sum.
            valueBorder.setText(String.valueOf(item.getBorder()));
            if (controlListener != null) controlListener.onUpdate();
        }
    }
    //# E N D# S E C T I O N#################################################################################################################################################

    //## L I S T E N E R #### S E C T I O N ###################################################################################################################################
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write to the item. setProgress() from updateViews comes back with
        // fromUser false and is ignored, which avoids a write-back loop.
        if (fromUser) {
            if (item != null) {
                if (seekBar.getId() == R.id.control_border_seek) {
                    item.setBorder(progress);
                    valueBorder.setText(String.valueOf(item.getBorder()));
                }
                // Fires for any seek bar that reports here, not only the border one.
                if (controlListener != null) controlListener.onUpdate();
            }
        }
    }
    //# E N D#################################################################################################################################################################

    //## P U B L I C ###### S E C T I O N #####################################################################################################################################
    @Override
    protected void updateViews() {
        if (item != null) {
            valueBorder.setText(String.valueOf(item.getBorder()));
            seekBorder.setProgress(item.getBorder());
        } else {
            // With no item the panel shows zero.
            valueBorder.setText("0");
            seekBorder.setProgress(0);
        }
    }

    @Override
    protected void showTools() {
        // Text items always show the panel. Image items follow the type rule below. Other items
        // show it unless they are groups. No item hides it.
        if (item != null) {
            if (item.isTextType()) {
                view.setVisibility(VISIBLE);
            } else if (item.isImageType()) {
                // only image types 540 and 500 support a border
                if (item.isType(540) || item.isType(500))
                    view.setVisibility(VISIBLE);
                else view.setVisibility(GONE);
            } else {
                if (item.isGroupType())
                    view.setVisibility(GONE);
                else view.setVisibility(VISIBLE);
            }

        } else view.setVisibility(GONE);
    }
    //# E N D# S E C T I O N#################################################################################################################################################
}
