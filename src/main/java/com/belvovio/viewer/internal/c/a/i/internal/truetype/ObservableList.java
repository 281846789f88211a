/*
 * An ArrayList of GlyphKey items that calls registered listeners after each add, each successful
 * remove and each clear. add(Object) and get are routed through the typed methods, so adding a
 * non-GlyphKey throws ClassCastException. The three listener lists are package-visible and are
 * filled by other code.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObservableList extends ArrayList {

    List<AdditionListener> addListeners = new ArrayList<AdditionListener>();
    List<RemovalListener> removeListeners = new ArrayList<RemovalListener>();
    List<ClearListener> clearListeners = new ArrayList<ClearListener>();

    ObservableList() {
    }

    public boolean addItem(GlyphKey item) {
        // Listeners are notified after the add, whatever super.add returns.
        boolean result = super.add(item);
        notifyAdded(item);
        return result;
    }

    public boolean removeItem(GlyphKey item) {
        // ArrayList.remove calls item.equals on the stored elements, and listeners are notified
        // only when an element was actually removed.
        boolean result = super.remove(item);
        if (result) {
            notifyRemoved(item);
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        notifyCleared();
    }

    public boolean containsItem(GlyphKey item) {
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            GlyphKey current = (GlyphKey) iterator.next();
            // Calls each stored key's equals with item as the argument, so a match follows the
            // stored element's rule, the reverse of removeItem.
            if (current.equals(item)) {
                return true;
            }
        }

        return false;
    }

    public GlyphKey getItem(int index) {
        return (GlyphKey) super.get(index);
    }

    private void notifyAdded(GlyphKey item) {
        // Each listener receives its own new ChangeEventArgs for the same item.
        if (addListeners != null && addListeners.size() != 0) {
            for (AdditionListener listener : addListeners) {
                listener.itemAdded(this, new ChangeEventArgs(item));
            }
        }
    }

    private void notifyRemoved(GlyphKey item) {
        if (removeListeners != null && removeListeners.size() != 0) {
            for (RemovalListener listener : removeListeners) {
                listener.itemRemoved(this, new ChangeEventArgs(item));
            }
        }
    }

    private void notifyCleared() {
        if (clearListeners != null && clearListeners.size() != 0) {
            for (ClearListener listener : clearListeners) {
                listener.cleared(this);
            }
        }
    }

    @Override
    public boolean add(Object item) {
        return addItem((GlyphKey) item);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
