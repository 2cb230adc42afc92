/*
 * A round panel edits the selected item's round value with a seek bar, plus/minus buttons and a
 * numeric label. Text items store a signed value mapped around the bar's centre, while other items
 * take the bar's progress directly, so both onProgressChanged and updateViews branch on
 * BaseTextItem. Edits go to the ControlView item and are followed by the listener's onUpdate.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.text.BaseTextItem;

public class RoundView extends ControlView {
    private TextView valueRound;
    private SeekBar seekRound;

    public RoundView(Context context) {
        super(context);
        init(context);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        view = inflate(context, R.layout.view_control_round, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueRound = view.findViewById(R.id.control_round_value);
        seekRound = view.findViewById(R.id.control_round_seek);
        seekRound.setOnSeekBarChangeListener(this);

        findViewById(R.id.control_round_plus).setOnClickListener(v -> move(1));
        findViewById(R.id.control_round_minus).setOnClickListener(v -> move(-1));

        TextView title = view.findViewById(R.id.control_round_title);
        title.setText(this.title);
    }

    /**
     * The label and the seek bar are refreshed from the item.
     */
    private void move(int sign) {
        if (item != null) {
            // Each press calls Item.increment once with the button's sign and a third argument of
            // 1, as the rotation and skew buttons do.
            item.increment(Item.FIELD.ROUND, sign, 1);
            updateViews();

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.control_round_seek) {
                if (item instanceof BaseTextItem) {
                    // Text items use a signed range centred on the seek bar's midpoint
                    int midpoint = (int) (0.5f * seekBar.getMax());
                    // For example, if the bar's maximum is 256, the midpoint is 128, so progress
                    // 100 stores -28 and progress 200 stores 72.
                    item.setRound(value - midpoint);
                } else {
                    item.setRound(value);
                }
                // The label reads getRound back, so it shows the value the item actually kept
                // rather than the raw progress.
                valueRound.setText(String.valueOf(item.getRound()));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        if (item != null) {
            valueRound.setText(String.valueOf(item.getRound()));
            // Only text items' signed range is centred on the bar, so only they add the 128 offset.
            // SeekBar clamps the result to its range.
            seekRound.setProgress(item.getRound() + (item instanceof BaseTextItem ? 128 : 0));
        } else {
            // With no item, both widgets go to 0 whether or not the last item was a text item.
            valueRound.setText("0");
            seekRound.setProgress(0);
        }
    }

    @Override
    protected void showTools() {
        // The checks run in order and the first matching type decides. Text items show the panel
        // unless isType(400), and images show it only for isType(540) or isType(500). Groups and
        // circles never show it, and other items show it unless isType(390).
        if (item != null) {
            if (item.isTextType()) {
                view.setVisibility(item.isType(400) ? GONE : VISIBLE);
            } else if (item.isImageType()) {
                view.setVisibility(item.isType(540) || item.isType(500) ? VISIBLE : GONE);
            } else if (item.isGroupType()) {
                view.setVisibility(GONE);
            } else if (item.isCircleType()) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(item.isType(390) ? GONE : VISIBLE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }
}
