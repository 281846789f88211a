package com.belvovio.viewer.internal.core.api.pdf.internal.html.rendering.events;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Forwards each render event to every added listener in index order. With no listeners, dispatch
 * does nothing.
 */
public class MulticastRenderListener implements DefaultBlock {
    private GenericList<DefaultBlock> listeners = new GenericList<DefaultBlock>();

    /**
     * Adds an event listener.
     * 
     * @param listener
     *            the listener instance.
     */
    public void addListener(DefaultBlock listener) {
        // Duplicates are not checked, so a listener added twice is called twice for each event.
        listeners.addItem(listener);
    }

    /**
     * Removes a previously added event listener.
     * 
     * @param listener
     *            the listener to remove.
     */
    public void removeListener(DefaultBlock listener) {
        listeners.removeItem(listener);
    }

    /**
     * Returns the number of listeners.
     * 
     * @return the number of listeners.
     */
    private int getListenerCount() {
        return this.listeners.size();
    }

    /**
     * Returns <code>true</code> if this instance has any listeners.
     * 
     * @return <code>true</code> if this instance has any listeners; otherwise <code>false</code>.
     */
    public boolean hasListeners() {
        return this.getListenerCount() > 0;
    }

    @Override
    public void onRenderEvent(RenderEvent event) {
        // The count is read once before the loop, so a listener added during dispatch is not
        // called for the current event.
        int count = this.getListenerCount();
        for (int i = 0; i < count; ++i) {
            this.listeners.get_Item(i).onRenderEvent(event);
        }
    }
}
