package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contains a collection of items.
 */
public class ItemList7 implements Iterable<Format4CharMap> {
    private ArrayList<Format4CharMap> items = new ArrayList<>();

    /**
     * Returns an enumerator that can iterate through the collection.
     *
     * @return An {@link Iterator} object that can be used to iterate through the collection.
     */
    @Override
    public Iterator<Format4CharMap> iterator() {
        // The list's iterator is fail-fast, so calling addItem while iterating throws
        // ConcurrentModificationException.
        return items.iterator();
    }

    /**
     * Returns the argument itself so callers can chain calls.
     */
    final Format4CharMap addItem(Format4CharMap node) {
        ListUtil.add(items, node);
        return node;
    }

    /**
     * Gets the element at the specified index of the collection.<br>
     *
     * @param index The zero-based index of the element to get.
     * @return The element at the specified index.
     */
    public Format4CharMap getItem(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }
}
