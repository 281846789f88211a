package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.core.engine.shapes.collections.generic.GenericList;

import java.util.Iterator;

/**
 * Provides a <code>List</code> wrapper around elements.
 */
class ItemList implements Enumerable<ChartElement> {

    private GenericList<ChartElement> items = new GenericList<ChartElement>();

    /**
     * Returns the element count.
     */
    public int count() {
        return items.size();
    }

    /**
     * Adds a new element to the list.
     *
     * @param element The element.
     */
    public void add(ChartElement element) {
        items.addItem(element);
    }

    /**
     * Clears all elements.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Gets the index of the element.
     */
    public final int indexOf(ChartElement item) {
        return items.indexOf(item);
    }

    /**
     * enumerator() and iterator() both delegate here, so all three iteration entry points return
     * the same kind of iterator from iterateItems.
     */
    @Override
    public EntryCollection<ChartElement> genericIterator() {
        return items.iterateItems();
    }

    @Override
    public Enumerator enumerator() {
        return genericIterator();
    }

    @Override
    public Iterator iterator() {
        return genericIterator();
    }
}
