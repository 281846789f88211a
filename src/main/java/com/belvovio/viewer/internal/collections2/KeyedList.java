/*
 * Keeps an ordered list of named values behind synchronized methods. addIfAbsent and removeByKey
 * both scan from the end, matching on name, and an item whose name is null skips the name check.
 * replaceAll cuts the list down to a single item. Iterating over items walks a copy of the list,
 * not the live list.
 */
package com.belvovio.viewer.internal.collections2;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class KeyedList<T extends AbstractNamedValue> {

    protected final ArrayList<T> items = new SnapshotList<T>();

    /**
     * Clears before adding, so afterwards the list holds exactly the given item.
     */
    public final synchronized void replaceAll(T defaultNamedItem) {
        items.clear();
        items.add(defaultNamedItem);
    }

    /**
     * Appends unless an item with the same non-null name is already present; items with a null
     * name are always appended.
     */
    public synchronized void addIfAbsent(T namedItem) {
        final String key = namedItem.getName();
        if (key != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (key.equals(items.get(i).getName())) {
                    return; // already exists
                }
            }
        }

        items.add(namedItem);
    }

    /**
     * Removes the last item whose name matches; if the name is null or nothing matches, it falls
     * back to ArrayList.remove(Object), which compares with equals.
     */
    public synchronized void removeByKey(T namedItem) {
        final String key = namedItem.getName();
        if (key != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (key.equals(items.get(i).getName())) {
                    items.remove(i); // remove by index
                    return;
                }
            }
        }

        items.remove(namedItem); // fallback: remove by equals
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * iterator() copies the list first, so a for-each loop sees the contents as they were when it
     * began and is not disturbed by additions or removals made during it.
     */
    public static final class SnapshotList<T> extends ArrayList<T> {
        @Override
        public Iterator<T> iterator() {
            // snapshot iterator
            return new ArrayList<T>(this).iterator();
        }
    }
}
