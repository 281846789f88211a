/*
 * Double-ended queue of stroke items backed by a LinkedList; both iterators come straight from the
 * list and support remove, which the path writers use to drain queues while emitting.
 */
package com.belvovio.viewer.internal.graphics.path2;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedStrokeItemQueue implements StrokeItemQueue {

    private LinkedList<StrokeItem> items = new LinkedList<>();

    @Override
    public void addFirst(StrokeItem item) {
        items.addFirst(item);
    }

    @Override
    public void addLast(StrokeItem item) {
        items.addLast(item);
    }

    @Override
    public StrokeItemQueue copy() {
        LinkedStrokeItemQueue copy = new LinkedStrokeItemQueue();
        for (StrokeItem item : items) {
            // Each item is copied, so changing a copy's type leaves the original unchanged.
            copy.items.add(new StrokeItem(item));
        }
        return copy;
    }

    @Override
    public Iterator<StrokeItem> iterator() {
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
}
