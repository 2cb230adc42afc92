/*
 * A skew panel edits the selected item's X and Y skew, each with a seek bar, a pair of plus/minus
 * buttons and a two-decimal label. Bar progress maps to skew as (progress - 100) / 100, so
 * progress 100 is zero skew, and updateViews applies the inverse to place the bars. Edits go to
 * the ControlView item and are followed by the listener's onUpdate; the buttons refresh the
 * widgets from the item afterwards.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;

public class SkewView extends ControlView {
    private TextView valueX, valueY;
    private SeekBar seekX, seekY;

    public SkewView(Context context) {
        super(context);
        init(context);
    }

    public SkewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        view = inflate(context, R.layout.view_control_skew, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueX = view.findViewById(R.id.control_skew_x_value);
        seekX = view.findViewById(R.id.control_skew_x);
        seekX.setOnSeekBarChangeListener(this);

        valueY = view.findViewById(R.id.control_skew_y_value);
        seekY = view.findViewById(R.id.control_skew_y);
        seekY.setOnSeekBarChangeListener(this);

        findViewById(R.id.control_skew_x_plus).setOnClickListener(v -> move(1, 1));
        findViewById(R.id.control_skew_x_minus).setOnClickListener(v -> move(1, -1));
        findViewById(R.id.control_skew_y_plus).setOnClickListener(v -> move(2, 1));
        findViewById(R.id.control_skew_y_minus).setOnClickListener(v -> move(2, -1));

        TextView title = view.findViewById(R.id.control_skew_title);
        title.setText(this.title);
    }

    /**
     * control 1 selects skew X and 2 selects skew Y. Any other value changes nothing but still
     * refreshes the views and notifies the listener.
     */
    private void move(int control, int sign) {
        if (item != null) {
            if (control == 1) {
                // The sign goes to Item.increment with a third argument of 1, as in the rotation
                // and round panels.
                item.increment(Item.FIELD.SKEW_X, sign, 1);
            } else if (control == 2) {
                item.increment(Item.FIELD.SKEW_Y, sign, 1);
            }

            // The refresh reads the stored skew back, so the label and bar show the item's value
            // rather than the requested step.
            updateViews();

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.control_skew_x) {
                // For example, progress 150 gives (150 - 100) / 100 = 0.5 and progress 60 gives
                // -0.4. The float divisor keeps the fraction.
                item.setSkewX((progress - 100) / 100.0f);
                // String.format uses the default locale, so the decimal separator can be a comma
                // on some devices.
                valueX.setText(String.format("%.2f", item.getSkewX()));
            } else if (seekBar.getId() == R.id.control_skew_y) {
                item.setSkewY((progress - 100) / 100.0f);
                valueY.setText(String.format("%.2f", item.getSkewY()));
            }

            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        if (item != null) {
            valueX.setText(String.format("%.2f", item.getSkewX()));
            valueY.setText(String.format("%.2f", item.getSkewY()));

            // This is the inverse of the drag mapping: skew 0.5 becomes 50 + 100 = 150. The cast
            // truncates toward zero, so -0.456 becomes -45 and then progress 55.
            seekX.setProgress((int) (item.getSkewX() * 100f) + 100);
            seekY.setProgress((int) (item.getSkewY() * 100f) + 100);
        } else {
            valueX.setText("0");
            valueY.setText("0");

            // With no item, both bars sit at progress 0, which the drag mapping would read as a
            // skew of -1.
            seekX.setProgress(0);
            seekY.setProgress(0);
        }
    }

    @Override
    protected void showTools() {
        // Text items show the panel only for isType(400), and images show it unless isType(540).
        // Groups never show it, and any other item shows it only for isType(200). With no item the
        // panel is hidden.
        if (item != null) {
            if (item.isTextType()) {
                view.setVisibility(item.isType(400) ? VISIBLE : GONE);
            } else if (item.isImageType()) {
                view.setVisibility(item.isType(540) ? GONE : VISIBLE);
            } else if (item.isGroupType()) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(item.isType(200) ? VISIBLE : GONE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }
}
