/*
 * A text panel edits the selected text item through an EditText for its content, seek bars for
 * size and spacing, and a font label. The label shows the item's typeface and forwards clicks to
 * an action listener. Typing and dragging write straight into the BaseTextItem and call the
 * ControlView listener's onUpdate. updateViews copies the item back into every widget, while
 * refresh updates only the font label. Items that are not text types hide the panel and blank its
 * widgets.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.text.BaseTextItem;
import com.galromex.designer.view.tool.listener.ActionListener;

public class TextFieldView extends ControlView {
    private TextView valueSpace, valueSize, fontView;
    private SeekBar seekSpace, seekSize;
    private EditText textValue;

    /**
     * This listener receives font-label clicks; while it is null those clicks do nothing.
     */
    private ActionListener<Item> actionListener;

    public TextFieldView(Context context) {
        super(context);
        init(context);
    }

    public TextFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        view = inflate(context, R.layout.view_control_text, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        valueSpace = view.findViewById(R.id.control_space_value);
        valueSize = view.findViewById(R.id.control_text_size_value);
        seekSpace = view.findViewById(R.id.control_space);
        seekSpace.setOnSeekBarChangeListener(this);
        seekSize = view.findViewById(R.id.control_text_size);
        seekSize.setOnSeekBarChangeListener(this);

        fontView = findViewById(R.id.control_text_font_value);
        fontView.setOnClickListener(view -> {
            if (actionListener != null) {
                // The click only forwards codes 123 and 0 with the item. refresh exists to show a
                // typeface changed afterwards without rewriting the other widgets.
                actionListener.onAction(123, 0, item);
            }
        });

        textValue = findViewById(R.id.control_text_value);
        textValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher fires for every change, including the setText calls in updateViews.
                // A refresh therefore also writes the same text back to the item and calls
                // onUpdate. Items that are not BaseTextItem are ignored here.
                if (item instanceof BaseTextItem) {
                    ((BaseTextItem) item).setText(s.toString());

                    if (controlListener != null) {
                        controlListener.onUpdate();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView title = view.findViewById(R.id.control_text_title);
        title.setText(this.title);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.control_text_size) {
                if (item instanceof BaseTextItem) {
                    ((BaseTextItem) item).setTextSize(progress);
                    valueSize.setText(String.valueOf(((BaseTextItem) item).getTextSize()));

                    if (controlListener != null) {
                        controlListener.onUpdate();
                    }
                }
            } else if (seekBar.getId() == R.id.control_space) {
                if (item instanceof BaseTextItem) {
                    ((BaseTextItem) item).setTextSpace(progress / 100f);
                    valueSpace.setText(String.valueOf(((BaseTextItem) item).getTextSpace()));

                    if (controlListener != null) {
                        controlListener.onUpdate();
                    }
                }
            }
        }
    }

    @Override
    protected void updateViews() {
        if (item != null && item.isTextType()) {
            // This relies on every item whose isTextType is true being a BaseTextItem; any other
            // class would make this cast throw ClassCastException.
            BaseTextItem textItem = (BaseTextItem) item;

            textValue.setText(textItem.getText());
            fontView.setTypeface(textItem.getFont());
            valueSize.setText(String.valueOf(textItem.getTextSize()));
            valueSpace.setText(String.valueOf(textItem.getTextSpace()));
            seekSize.setProgress(textItem.getTextSize());
            // The scaled spacing is truncated, so a spacing of 1.257 puts the bar at 125.
            seekSpace.setProgress((int) (textItem.getTextSpace() * 100f));
        } else {
            // When item is null, the watcher's instanceof check skips this cleared text, so
            // nothing is written back.
            textValue.setText("");
            valueSize.setText("");
            valueSpace.setText("");
            fontView.setTypeface(Typeface.DEFAULT);
            seekSize.setProgress(0);
            seekSpace.setProgress(0);
        }
    }

    /**
     * Only the font label is touched here, so the text field, the size and spacing widgets and the
     * text watcher are left as they are.
     */
    public void refresh() {
        if (item != null && item.isTextType()) {
            BaseTextItem textItem = (BaseTextItem) item;
            fontView.setTypeface(textItem.getFont());
        } else {
            fontView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void showTools() {
        // This is the same test updateViews uses before its cast, so the panel is visible exactly
        // when the widgets are filled from a text item.
        view.setVisibility(item != null && item.isTextType() ? VISIBLE : GONE);
    }

    /**
     * This replaces any earlier listener; passing null disables the font label's click.
     */
    public void setActionListener(ActionListener<Item> actionListener) {
        this.actionListener = actionListener;
    }
}
