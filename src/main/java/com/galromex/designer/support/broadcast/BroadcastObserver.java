/*
 * Keeps one shared Observable, created lazily under the class lock, and passes each value given to
 * updateValue to every registered observer.
 */
package com.galromex.designer.support.broadcast;

import java.util.Observable;

/**
 * Hands each broadcast intent that NetworkStateReceiver receives on to its observers.
 */
public class BroadcastObserver extends Observable {

    private static BroadcastObserver INSTANCE;

    public static synchronized BroadcastObserver getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BroadcastObserver();
        }
        return INSTANCE;
    }

    public void updateValue(Object data) {
        synchronized (this) {
            // notifyObservers does nothing unless setChanged runs first, so both calls stay inside
            // one lock.
            setChanged();
            notifyObservers(data);
        }
    }
}
