/*
 * Keeps a list of listeners and, on dispatch, calls each one in the order it was added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.LinkedList;
import java.util.List;

public class EventDispatcher implements Observable {
    private List<Listener> listeners;

    public EventDispatcher() {
        this.listeners = new LinkedList<Listener>();
    }

    /**
     * Null listeners and ones already present by equals are ignored, so each listener is called at
     * most once per dispatch.
     */
    public void addListener(Listener listener) {
        if (listener == null)
            return;

        if (this.listeners.contains(listener))
            return;

        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listener == null)
            return;

        this.listeners.remove(listener);
    }

    /**
     * Only ArgumentException2 is caught per listener; any other exception leaves dispatch, and the
     * remaining listeners are not called.
     */
    public void dispatch(Object sender, String eventName) {
        for (Listener listener : this.listeners) {
            try {
                listener.onEvent(sender, eventName);
            } catch (ArgumentException2 ex) {
                // A listener failing this way is skipped.
            }
        }
    }
}
