/*
 * Backs a StrokeList with a LinkedList. The forward iterator runs head to tail and the reverse
 * iterator runs tail to head. Both support remove, which trimming and flushing rely on.
 */
package com.belvovio.viewer.internal.c.a.t.b.strokes;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Maintains item list in a linked list.
 */
public class LinkedStrokeList implements StrokeList {

    private LinkedList<StrokeItem> items = new LinkedList<StrokeItem>();

    /**
     * {@inheritDoc}
     */
    public void addFirst(StrokeItem item) {
        items.addFirst(item);
    }

    /**
     * {@inheritDoc}
     */
    public void addLast(StrokeItem item) {
        items.addLast(item);
    }

    /**
     * {@inheritDoc}
     */
    public StrokeList copy() {
        LinkedStrokeList result = new LinkedStrokeList();
        for (StrokeItem item : items) {
            // Each item is copied through StrokeItem's copy constructor, which clones its
            // coordinate array, so changes to the copy leave this list's items intact.
            result.items.add(new StrokeItem(item));
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<StrokeItem> forwardIterator() {
        return items.listIterator();
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<StrokeItem> reverseIterator() {
        return items.descendingIterator();
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return items.size();
    }
}
