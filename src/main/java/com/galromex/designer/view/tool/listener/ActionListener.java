/*
 * Callback carrying an action code, a position and the affected object.
 */
package com.galromex.designer.view.tool.listener;

public interface ActionListener<T> {

    void onAction(int actionType, int position, T object);
}
