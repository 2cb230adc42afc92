package com.galromex.designer.adapter.base;

import android.view.View;

/**
 * Interface for callback events to the Activity from the adapter
 */
public interface AdapterCallback {

    /**
     * Event for the click
     *
     * @param view Inflated view
     * @param pos  Position in the adapter (-1 for header. 0 for first item)
     */
    void onClick(View view, int pos);

    /**
     * Event on the long click
     *
     * @param view Inflated view
     * @param pos  Position in the adapter (-1 for header. 0 for first item). Use -1 if using your own header view
     */
    void onLongClick(View view, int pos);
}
