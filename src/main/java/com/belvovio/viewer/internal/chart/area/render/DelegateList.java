/*
 * Keeps an ordered list of delegates under the object's lock. set replaces the whole list, while
 * add and remove match entries by delegate id when the item has one. The backing list hands out
 * iterators over a copy, so code that loops over invocationList can register or drop delegates
 * while the loop runs.
 */
package com.belvovio.viewer.internal.chart.area.render;

import com.belvovio.viewer.internal.arrays2.Delegate;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DelegateList<T extends Delegate> {
    protected final ArrayList<T> invocationList = new SnapshotList<>();

    public final synchronized void set(T item) {
        invocationList.clear();
        invocationList.add(item);
    }

    /**
     * An item whose id is null is always appended, even when an equal item is already present. Ids
     * are compared starting from the highest index.
     */
    public synchronized void add(T item) {
        String id = item.getDelegateId();
        if (id != null) {
            for (int i = invocationList.size() - 1; i >= 0; i--) {
                if (id.equals(invocationList.get(i).getDelegateId())) {
                    // A delegate with the same id is already registered.
                    return;
                }
            }
        }
        invocationList.add(item);
    }

    /**
     * With a non-null id, the entry with that id at the highest index is removed, even if it is a
     * different object. If none matches, or the id is null, removal falls back to the list's own
     * equals-based remove of the first equal item.
     */
    public synchronized void remove(T item) {
        String id = item.getDelegateId();
        if (id != null) {
            for (int i = invocationList.size() - 1; i >= 0; i--) {
                if (id.equals(invocationList.get(i).getDelegateId())) {
                    invocationList.remove(i);
                    return;
                }
            }
        }
        invocationList.remove(item);
    }

    public synchronized boolean isEmpty() {
        return invocationList.isEmpty();
    }

    /**
     * Only iterator is overridden, so for-each loops see a snapshot, while get, size and
     * index-based loops read the live list.
     */
    public static final class SnapshotList<T> extends ArrayList<T> {
        // Iterates over a copy so the list may change during iteration.
        @Override
        public Iterator<T> iterator() {
            return new ArrayList<>(this).iterator();
        }
    }
}
