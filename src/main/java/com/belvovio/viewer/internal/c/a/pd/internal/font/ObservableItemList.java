/*
 * An ArrayList of Paint2 items that reports changes to listener lists. The private notify methods
 * run only from addItem, removeItem and clear, after the list has changed, and create a new
 * ItemEvent for each listener. add(Object) and get(int) route through addItem and getItemAt.
 * Listeners are registered by adding them directly to the package-visible lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObservableItemList extends ArrayList {
    List<ItemAddedListener> addListeners = new ArrayList<ItemAddedListener>();
    List<ItemRemovedListener> removeListeners = new ArrayList<ItemRemovedListener>();
    List<ListClearedListener> clearListeners = new ArrayList<ListClearedListener>();

    ObservableItemList() {
        super();
    }

    public boolean addItem(Paint2 item) {
        // Calls super.add rather than add, because add delegates back to this method and would
        // recurse.
        boolean round = super.add(item);
        this.notifyItemAdded(item);
        return round;
    }

    public boolean removeItem(Paint2 item) {
        // Listeners hear only about items that were actually present and removed.
        if (!super.remove(item)) {
            return false;
        }
        this.notifyItemRemoved(item);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
        this.notifyListCleared();
    }

    public boolean containsItem(Paint2 item) {
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            Paint2 search = (Paint2) iterator.next();
            if (search.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public Paint2 getItemAt(int index) {
        // Uses super.get because get delegates to this method.
        return (Paint2) super.get(index);
    }

    private void notifyItemAdded(Paint2 item) {
        if (addListeners == null || addListeners.size() == 0)
            return;

        for (ItemAddedListener listener : addListeners)
            listener.onItemAdded(this, new ItemEvent(item));
    }

    private void notifyItemRemoved(Paint2 item) {
        if (removeListeners == null || removeListeners.size() == 0)
            return;

        for (ItemRemovedListener listener : removeListeners)
            listener.onItemRemoved(this, new ItemEvent(item));
    }

    private void notifyListCleared() {
        if (clearListeners == null || clearListeners.size() == 0)
            return;

        for (ListClearedListener listener : clearListeners)
            listener.onListCleared(this);
    }

    public boolean add(Object object) {
        return this.addItem((Paint2) object);
    }

    public Object get(int index) {
        return this.getItemAt(index);
    }
}
