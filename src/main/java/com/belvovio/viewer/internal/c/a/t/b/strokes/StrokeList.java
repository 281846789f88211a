package com.belvovio.viewer.internal.c.a.t.b.strokes;

import java.util.Iterator;

/**
 * Interface that must be implemented by a list
 * that is used to hold StrokeItems.
 */
public interface StrokeList {
    /**
     * Add an item to the front of the StrokeList so it will be
     * iterated in last-in-first-out order
     */
    void addFirst(StrokeItem item);

    /**
     * Add an item to the end of the StrokeList so it will be
     * iterated in first-in-first-out order
     */
    void addLast(StrokeItem item);

    /**
     * Return a deep copy of the StrokeList
     */
    StrokeList copy();

    /**
     * Return the iterator over the StrokeList in first-in-first-out
     * order.
     */
    Iterator<StrokeItem> forwardIterator();

    /**
     * Return the iterator over the list in last-in-first-out order
     */
    Iterator<StrokeItem> reverseIterator();

    /**
     * Return the number of commands in the list
     */
    int size();
}
