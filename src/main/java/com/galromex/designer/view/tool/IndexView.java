/*
 * Shows the current item's index and lets minus and plus buttons shift it by one through
 * item.updateIndex. After each shift the label is refreshed, the action listener is told, and
 * controlListener is notified, in that order. The control stays visible whether or not an item is
 * set.
 */
package com.galromex.designer.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.view.tool.listener.ActionListener;

public class IndexView extends ControlView {

    private TextView indexValue;
    private ActionListener<Item> actionListener;

    public IndexView(Context context) {
        super(context);
        init(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context c) {
        view = inflate(c, R.layout.view_control_index, this);
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        indexValue = view.findViewById(R.id.control_index_value);

        view.findViewById(R.id.control_action_index_minus).setOnClickListener(view -> updateIndex(-1));
        view.findViewById(R.id.control_action_index_plus).setOnClickListener(view -> updateIndex(1));

        TextView controlTitle = view.findViewById(R.id.control_index_title);
        controlTitle.setText(title);
    }

    /**
     * Skips everything without an item; the action listener receives action code 1, value 0 and
     * the item, before controlListener.onUpdate runs.
     */
    private void updateIndex(int dir) {
        if (item != null) {
            item.updateIndex(dir);
            updateViews();

            if (actionListener != null) {
                actionListener.onAction(1, 0, item);
            }
            if (controlListener != null) {
                controlListener.onUpdate();
            }
        }
    }

    @Override
    protected void updateViews() {
        // With no item the label keeps its previous text.
        if (item != null) {
            indexValue.setText(String.valueOf(item.getIndex()));
        }
    }

    @Override
    protected void showTools() {
        view.setVisibility(View.VISIBLE);
    }

    public void setActionListener(ActionListener<Item> listener) {
        actionListener = listener;
    }
}
