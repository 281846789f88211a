/*
 * Keeps an ordered list of FontObject items and notifies other code when it changes. add appends
 * the item and then calls each entry in listeners with a new CoverageHolder around it. clear
 * empties the list and then passes this dispatcher to each entry in observers. The notification
 * lists are public fields, and a null list is skipped.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

public class FontEventDispatcher {
    public ObjectList2 listeners;
    public ListenerRegistry pendingRequests;
    public ObjectList observers;
    private ItemList<FontObject> items;

    public FontEventDispatcher() {
        this.items = new ItemList<FontObject>();
        this.listeners = new ObjectList2();
        this.pendingRequests = new ListenerRegistry();
        this.observers = new ObjectList();
    }

    public final void add(FontObject item) {
        items.addItem(item);
        // Listeners run after the item is stored, so a listener that calls size or contains
        // already sees it.
        notifyListeners(item);
    }

    public final void clear() {
        items.clear();
        notifyObservers();
    }

    public final int size() {
        return items.size();
    }

    public final boolean contains(FontObject item) {
        // This is a linear scan that calls equals on each stored item with the argument, so the
        // stored item's equals decides a match.
        EntryCollection<FontObject> enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                FontObject current = enumerator.next();
                if (current.equals(item)) {
                    return true;
                }
            }

            return false;
        } finally {
            // The iterator is disposed on every exit, including the early return on a match.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public final EntryCollection<FontObject> iterator() {
        return items.iterator();
    }

    private void notifyListeners(FontObject item) {
        if (listeners != null) {
            for (int i = 0; i < listeners.count(); i++) {
                // Each listener gets its own CoverageHolder around the added item.
                listeners.get(i).onEvent(this, new CoverageHolder(item));
            }
        }
    }

    private void notifyObservers() {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).accept(this);
            }
        }
    }
}
