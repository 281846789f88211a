/*
 * Holds a lazily created list of ContentFilter items, and builds copies whose list is rebuilt from
 * each item's next() result.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class ItemList4 implements Cloneable {

    private ArrayList<ContentFilter> items;

    /**
     * After the shallow clone, a non-null list is replaced by a new list of each item's next()
     * value in the same order, so the copy never shares the original list. A null list stays null.
     */
    final ItemList4 copy() {
        ItemList4 result = (ItemList4) memberwiseClone();
        if (items != null) {
            result.items = new ArrayList<ContentFilter>();

            for (int index = 0; index < items.size(); ++index) {
                result.items.add(items.get(index).next());
            }
        }

        return result;
    }

    public final ArrayList<ContentFilter> getItems() {
        if (items == null) {
            items = new ArrayList<ContentFilter>();
        }

        return items;
    }

    public final void setItems(ArrayList<ContentFilter> value) {
        items = value;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exc) {
            throw new IllegalStateException(exc);
        }
    }
}
