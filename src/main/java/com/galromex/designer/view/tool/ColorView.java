/*
 * Edits the color side of the selected item. It offers a fill/stroke mode tab, buttons that
 * forward palette, wheel and random color picks to actionListener, and a gradient panel. Gradient
 * on/off, type, stop position, rotation, next stop and random stop colors are written straight
 * into the item's Gradient, and then controlListener.onUpdate is called. Saving, applying, and
 * adding or removing stops are forwarded as action codes instead. The item, view, title and
 * controlListener fields come from ControlView. Child views are looked up in onFinishInflate, so
 * every helper that touches them relies on that having run.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.helper.Gradient;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.view.tool.listener.ActionListener;

import java.util.Random;

public class ColorView extends ControlView {

    private TextView modeInfo;
    /**
     * 0 means fill and 2 means stroke, as set by switchMode. The default of 0 makes fill the
     * starting mode.
     */
    private int mode;

    private TextView actionFill;
    private TextView actionStroke;

    private SwitchCompat gradientSwitch;
    private View gradientHolder;
    private TextView gradientType;
    private View gradientActionsHolder;
    private TextView gradientStopInfo;
    private ImageView gradientStopColor;

    private TextView seekGradientStopPositionValue;
    private SeekBar seekGradientStopPosition;

    private TextView seekGradientRotationValue;
    private SeekBar seekGradientRotation;

    private TextView gradientRandomView;
    private ImageView gradientRandomOk;
    private ImageView gradientRandomCancel;

    /**
     * Receives (code, mode, item). Palette sends 100, wheel 200, random 300, gradient save 600,
     * gradient set 700, add stop 800 and remove stop 900.
     */
    private ActionListener<Item> actionListener;

    public ColorView(Context context) {
        super(context);
        init(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //### V I E W  # S E C T I O N ###########################################################################################################################################
    private void init(Context context) {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so view.findViewById and the bare findViewById calls below search the same tree.
        view = inflate(context, R.layout.view_control_color, this);
        setSaveEnabled(true);
    }
    //# E N D#################################################################################################################################################################

    //## L I F E  C Y C L E  ## S E C T I O N #################################################################################################################################
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        modeInfo = view.findViewById(R.id.control_mode_info);
        actionFill = view.findViewById(R.id.control_action_fill);
        // Fill passes 0 and stroke passes 2; switchMode treats any value other than 2 as fill.
        actionFill.setOnClickListener(view -> switchMode(0));
        actionStroke = view.findViewById(R.id.control_action_stroke);
        actionStroke.setOnClickListener(view -> switchMode(2));

        // mode 2 is stroke; the actions get 2 for stroke and 1 for fill
        //P A L E T T E
        view.findViewById(R.id.control_color_palette).setOnClickListener(view -> {
            if (actionListener != null)
                actionListener.onAction(100, mode == 2 ? 2 : 1, item);
        });

        //W H E E L
        view.findViewById(R.id.control_color_picker).setOnClickListener(view -> {
            if (actionListener != null)
                actionListener.onAction(200, mode == 2 ? 2 : 1, item);
        });
        //R A N D O M
        view.findViewById(R.id.control_color_random).setOnClickListener(view -> {
            if (actionListener != null)
                actionListener.onAction(300, mode == 2 ? 2 : 1, item);
        });

        gradientSwitch = view.findViewById(R.id.control_gradient_switch);
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in updateGradientViews and hideGradient do not loop back into switchGradient. isChecked
        // already holds the toggled state when the click arrives.
        gradientSwitch.setOnClickListener(view -> switchGradient(gradientSwitch.isChecked()));
        gradientHolder = findViewById(R.id.gradient_holder);
        gradientType = findViewById(R.id.control_gradient_type);
        gradientType.setOnClickListener(view -> switchGradientType());
        gradientActionsHolder = findViewById(R.id.control_gradient_actions_holder);
        gradientStopInfo = findViewById(R.id.control_gradient_stop_info);
        gradientStopColor = findViewById(R.id.control_gradient_stop_color);
        seekGradientStopPositionValue = findViewById(R.id.control_gradient_stop_value);
        seekGradientRotationValue = findViewById(R.id.control_gradient_rotation_value);
        seekGradientStopPosition = findViewById(R.id.control_gradient_stop_seek);
        seekGradientStopPosition.setOnSeekBarChangeListener(this);
        seekGradientRotation = findViewById(R.id.control_gradient_rotation_seek);
        seekGradientRotation.setOnSeekBarChangeListener(this);

        gradientRandomView = findViewById(R.id.control_gradient_stop_random);
        // Random gradient colors take two steps. This button swaps itself for an ok/cancel pair;
        // ok applies random colors, and cancel only restores the button.
        gradientRandomView.setOnClickListener(view -> prepareRandomGradientColors(false));
        gradientRandomOk = findViewById(R.id.control_gradient_stop_random_ok);
        gradientRandomOk.setOnClickListener(view -> randomGradientColors());
        gradientRandomCancel = findViewById(R.id.control_gradient_stop_random_cancel);
        gradientRandomCancel.setOnClickListener(view -> prepareRandomGradientColors(true));

        view.findViewById(R.id.control_gradient_save).setOnClickListener(view -> {
            if (actionListener != null) actionListener.onAction(600, 0, item);
        });
        view.findViewById(R.id.control_gradient_set).setOnClickListener(view -> {
            if (actionListener != null) actionListener.onAction(700, 0, item);
        });
        //G R A D I E N T   A C T I O N S
        view.findViewById(R.id.control_gradient_stop_next).setOnClickListener(view -> nextGradientStop());
        view.findViewById(R.id.control_gradient_stop_add).setOnClickListener(view -> {
            if (actionListener != null) actionListener.onAction(800, 2, item);
        });
        view.findViewById(R.id.control_gradient_stop_remove).setOnClickListener(view -> {
            if (actionListener != null) actionListener.onAction(900, 2, item);
        });

        // Each tap moves the current stop by 0.01 of the gradient length, while the rotation
        // buttons step by 1.
        view.findViewById(R.id.control_gradient_stop_minus).setOnClickListener(view -> moveGradient(-.01f));

        view.findViewById(R.id.control_gradient_stop_plus).setOnClickListener(view -> moveGradient(.01f));

        view.findViewById(R.id.control_gradient_rotation_minus).setOnClickListener(view -> rotateGradient(-1));

        view.findViewById(R.id.control_gradient_rotation_plus).setOnClickListener(view -> rotateGradient(1));

        TextView titleT = view.findViewById(R.id.control_color_title);
        titleT.setText(title);
    }

    /**
     * Stores the mode and highlights the chosen tab by giving it the primary round background and
     * white text, and graying the other one.
     */
    private void switchMode(int type) {
        mode = type;
        if (type == 2) {
            modeInfo.setText("Stroke");
            actionFill.setBackgroundResource(0);
            actionFill.setTextColor(Color.GRAY);
            actionStroke.setBackgroundResource(R.drawable.round_primary);
            actionStroke.setTextColor(Color.WHITE);
        } else {
            modeInfo.setText("Fill");
            actionFill.setBackgroundResource(R.drawable.round_primary);
            actionFill.setTextColor(Color.WHITE);
            actionStroke.setBackgroundResource(0);
            actionStroke.setTextColor(Color.GRAY);
        }
    }
    //# E N D# S E C T I O N#################################################################################################################################################

    //## L I S T E N E R #### S E C T I O N ###################################################################################################################################
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied. The setProgress calls made while syncing views arrive with
        // fromUser false and so do not write back into the gradient.
        if (fromUser) {
            if (item != null && item.hasActiveGradient()) {
                if (seekBar.getId() == R.id.control_gradient_stop_seek) {
                    if (item.hasActiveGradient()) {
                        // The stop seek bar works in hundredths: progress 37 becomes stop position
                        // 0.37.
                        float value = (float) progress / 100;
                        item.getGradient().setStopPosition(value);
                        seekGradientStopPositionValue.setText(String.valueOf(value));
                    }
                } else if (seekBar.getId() == R.id.control_gradient_rotation_seek) {
                    if (item.hasActiveGradient()) {
                        item.getGradient().setRotation(progress);
                        seekGradientRotationValue.setText(String.valueOf(progress));
                    }
                }
                // Any seek change made while a gradient is active notifies the listener, whichever
                // bar it came from.
                if (controlListener != null) controlListener.onUpdate();
            }
        }
    }
    //# E N D#################################################################################################################################################################

    //## P U B L I C ###### S E C T I O N #####################################################################################################################################
    @Override
    protected void updateViews() {
        // Only the gradient panel is refreshed from the item. With a null item the panel keeps its
        // last state.
        if (item != null)
            updateGradientViews();
    }

    @Override
    protected void showTools() {
        // Null items and group items hide the panel. Image items show it only for type 540 or for
        // ShapeItem and IconItem instances. Every other item shows it.
        if (item != null) {
            if (item.isImageType()) {
                if (item.isType(540) || item instanceof ShapeItem || item instanceof IconItem)
                    view.setVisibility(VISIBLE);
                else view.setVisibility(GONE);
            } else {
                if (item.isGroupType())
                    view.setVisibility(GONE);
                else view.setVisibility(VISIBLE);
            }
        } else view.setVisibility(GONE);
    }

    /**
     * An existing gradient just has its active flag set from the switch. A missing gradient is
     * created with Gradient(true) whatever the switch says. The views are then resynced from the
     * item, which also corrects the switch.
     */
    private void switchGradient(boolean active) {
        if (item != null) {
            if (item.hasGradient()) {
                item.getGradient().setActive(active);
            } else {
                item.setGradient(new Gradient(true));
            }
            if (controlListener != null) controlListener.onUpdate();
        }
        updateGradientViews();
    }

    /**
     * Fills the gradient panel from the item when its gradient is active, and hides the panel
     * otherwise.
     */
    private void updateGradientViews() {
        if (item != null) {
            if (item.hasActiveGradient()) {
                gradientSwitch.setChecked(true);
                gradientType.setText(item.getGradient().getTypeName());
                updateGradientStopViews();
                // Passing 0 returns the stop position without stepping it. For example, 0.456
                // shows as "0.46" (rounded by %.2f) but sets progress 45 (truncated by the int
                // cast). The format follows the default locale, so the decimal separator may be a
                // comma.
                float stopPosition = item.getGradient().incrementStopPosition(0);
                seekGradientStopPositionValue.setText(String.format("%.2f", stopPosition));
                seekGradientStopPosition.setProgress((int) (stopPosition * 100));

                int rotation = item.getGradient().getRotation();
                seekGradientRotationValue.setText(String.valueOf(rotation));
                seekGradientRotation.setProgress(rotation);

                gradientHolder.setVisibility(VISIBLE);
                gradientActionsHolder.setVisibility(VISIBLE);
                gradientType.setVisibility(VISIBLE);
            } else {
                hideGradient();
            }
        } else {
            hideGradient();
        }
    }

    /**
     * A lighter refresh that updates only the stop counter and color swatch, leaving the seek bars
     * and type label untouched.
     */
    public void refresh() {
        if (item != null && item.hasActiveGradient()) {
            updateGradientStopViews();
        }
    }

    /**
     * Resets the panel to its empty look: switch off, sections hidden, the "0/0" counter
     * placeholder and a white swatch.
     */
    private void hideGradient() {
        gradientSwitch.setChecked(false);
        gradientHolder.setVisibility(GONE);
        gradientActionsHolder.setVisibility(GONE);
        gradientType.setVisibility(GONE);
        gradientStopInfo.setText("0/0");
        gradientStopColor.setColorFilter(Color.WHITE);
    }

    /**
     * The type is switched whenever a gradient exists, even an inactive one. onUpdate fires even
     * when there is no gradient at all.
     */
    private void switchGradientType() {
        if (item != null) {
            if (item.hasGradient()) {
                item.getGradient().switchType();
            }
            if (controlListener != null) controlListener.onUpdate();
        }
        updateGradientViews();
    }

    /**
     * Needs only an existing gradient, not an active one. SRC_IN tints the swatch's opaque pixels
     * with the current stop's color.
     */
    protected void updateGradientStopViews() {
        if (item != null && item.hasGradient()) {
            gradientStopInfo.setText(item.getGradient().getStopInfo());
            gradientStopColor.setColorFilter(item.getGradient().getStopColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    private void rotateGradient(int rotation) {
        if (item != null && item.hasActiveGradient()) {
            // The returned rotation, not the requested step, is what the label and seek bar show,
            // so any limits applied by the gradient are reflected here.
            rotation = item.getGradient().incrementRotation(rotation);
            seekGradientRotationValue.setText(String.valueOf(rotation));
            seekGradientRotation.setProgress(rotation);
            if (controlListener != null) controlListener.onUpdate();
        }
    }

    private void moveGradient(float value) {
        if (item != null && item.hasActiveGradient()) {
            // As with rotation, the label and seek bar take the position the gradient returns
            // after the 0.01 step.
            float position = item.getGradient().incrementStopPosition(value);
            seekGradientStopPositionValue.setText(String.format("%.2f", position));
            seekGradientStopPosition.setProgress((int) (position * 100));
            if (controlListener != null) controlListener.onUpdate();
        }
    }

    /**
     * true restores the single random button; false replaces it with the ok/cancel pair.
     */
    private void prepareRandomGradientColors(boolean cancel) {
        if (cancel) {
            gradientRandomView.setVisibility(VISIBLE);
            gradientRandomOk.setVisibility(GONE);
            gradientRandomCancel.setVisibility(GONE);
        } else {
            gradientRandomView.setVisibility(GONE);
            gradientRandomOk.setVisibility(VISIBLE);
            gradientRandomCancel.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces every stop's color with a random one, keeping the active alpha. It acts only when
     * at least one stop exists, yet it always returns the buttons to the single random button,
     * even when nothing changed.
     */
    private void randomGradientColors() {
        if (item != null) {
            if (item.hasGradient() && item.getGradient().size() > 0) {
                for (Gradient.Stop stop : item.getGradient().getStops()) {
                    stop.color = getRandomRGBColor();
                }
                updateGradientViews();
                if (controlListener != null) controlListener.onUpdate();
            }
        }
        prepareRandomGradientColors(true);
    }

    public void addGradientStop() {
        if (item != null && item.hasGradient()) {
            // Stops are added only while fewer than 5 exist, so this path never goes past 5. The
            // new stop gets a random color, and the gradient does not need to be active.
            if (item.getGradient().size() < 5) {
                item.getGradient().addStop(getRandomRGBColor());
                updateGradientViews();
                if (controlListener != null) controlListener.onUpdate();
            }
        }
    }

    public void removeGradientStop() {
        if (item != null && item.hasGradient()) {
            // Removal needs more than 2 stops, so this path never leaves fewer than 2.
            if (item.getGradient().size() > 2) {
                item.getGradient().removeStop();
                updateGradientViews();
                if (controlListener != null) controlListener.onUpdate();
            }
        }
    }

    private void nextGradientStop() {
        if (item != null && item.hasGradient()) {
            // Only the views are refreshed here; controlListener is not notified.
            item.getGradient().nextStop();
            updateGradientViews();
        }
    }

    /**
     * Red, green and blue are each drawn from 0 to 255. Alpha comes from getActiveAlpha, so random
     * colors keep the current opacity.
     */
    private int getRandomColor() {
        Random random = new Random();
        return Color.argb(getActiveAlpha(), random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    protected String getRandomRGBColor() {
        // Eight hex digits of the ARGB int: alpha 255 with RGB 0x12, 0x34, 0x56 gives "#FF123456".
        return String.format("#%08X", getRandomColor());
    }

    /**
     * The alpha source is the current stop's color when a gradient is active, otherwise the
     * background color. For example, "#80FF0000" gives 128. A parse failure, a missing color or an
     * alpha of 0 all give 255, so "#00FF0000" yields a fully opaque result.
     */
    private int getActiveAlpha() {
        String color = null;
        if (item != null) {
            if (item.hasActiveGradient()) {
                color = item.getGradient().getStopRGBColor();
            } else if (item.getBackgroundColor() != null) {
                color = item.getBackgroundColor();
            }
            if (color != null) {
                int alpha = 0;
                try {
                    alpha = Color.alpha(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (alpha == 0) alpha = 255;
                return alpha;
            }
        }
        return 255;
    }

    public void setActionListener(ActionListener<Item> actionListener) {
        this.actionListener = actionListener;
    }
    //# E N D# S E C T I O N#################################################################################################################################################
}
