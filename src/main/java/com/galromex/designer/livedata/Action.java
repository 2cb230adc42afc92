package com.galromex.designer.livedata;

/**
 * A one-off request to a screen, told apart by its request code.
 */
public class Action {

    private final int requestCode;

    public Action(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
