/*
 * Single no-argument callback, onUpdate, invoked to signal an update.
 */
package com.galromex.designer.view.tool.listener;

public interface ControlListener {

    void onUpdate();
}
