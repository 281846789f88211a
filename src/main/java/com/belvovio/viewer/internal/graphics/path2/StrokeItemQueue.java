package com.belvovio.viewer.internal.graphics.path2;

import java.util.Iterator;

/**
 * A collection of elementary path operations called {@code StrokeItem}s. This collection can be indefinitely filled
 * by new operations filling from both edges. It is iterable by this collection edges. It means that there are two types
 * of iterators available {@code iterator()} and {@code descendingIterator()} which starts from opposite edges. According to the type of
 * iterator, next item will be retrieved from corresponding edge
 */
public interface StrokeItemQueue {

    /**
     * Add a new stroke item to the first (top) edge.
     * @param item new stroke item to the first (top) edge.
     */
    void addFirst(StrokeItem item);

    /**
     * Add a new stroke item to the last (bottom) edge.
     * @param item new stroke item to the last (bottom) edge.
     */
    void addLast(StrokeItem item);

    /**
     * A deep copy of the {@code StrokeItemQueue} instance.
     * @return a deep copy of the {@code StrokeItemQueue} instance.
     */
    StrokeItemQueue copy();

    /**
     * An iterator from the top edge to the bottom edge.
     * @return an iterator from the top edge to the bottom edge.
     */
    Iterator<StrokeItem> iterator();

    /**
     * An iterator from the bottom edge to the top edge.
     * @return an iterator from the bottom edge to the top edge.
     */
    Iterator<StrokeItem> descendingIterator();

    /**
     * The collection size.
     * @return the collection size.
     */
    int size();
}
