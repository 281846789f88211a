/*
 * Wraps a LinkedList as a StrokeItemSequence with adds at both ends, forward and backward
 * traversal, and deep copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import java.util.Iterator;
import java.util.LinkedList;

public class StrokeItemList implements StrokeItemSequence {

    private LinkedList<StrokeItem> items = new LinkedList<StrokeItem>();

    @Override
    public void addFirst(StrokeItem e) {
        items.addFirst(e);
    }

    @Override
    public void addLast(StrokeItem e) {
        items.addLast(e);
    }

    @Override
    public StrokeItemSequence copy() {
        StrokeItemList result = new StrokeItemList();
        for (StrokeItem i : items) {
            // The copy constructor gives the new list its own StrokeItem objects, so changing a
            // copied item's type leaves the original alone.
            result.items.add(new StrokeItem(i));
        }
        return result;
    }

    @Override
    public Iterator<StrokeItem> iterator() {
        // Both iterators support remove, which applyLeft and applyRight use to empty the list
        // while drawing.
        return items.listIterator();
    }

    @Override
    public Iterator<StrokeItem> descendingIterator() {
        return items.descendingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void clear() {
        items.clear();
    }
}
