/*
 * Linked-list implementation of PathItemList: it allows cheap insertion at either end and removal
 * through both iterators, which drainLeft, drainRight and the skip methods use.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedPathItemList implements PathItemList {
    private LinkedList<PathItem> items;

    public LinkedPathItemList() {
        items = new LinkedList<>();
    }

    @Override
    public void addFirst(final PathItem item) {
        items.addFirst(item);
    }

    @Override
    public void addLast(final PathItem item) {
        items.addLast(item);
    }

    /**
     * Each item is copied with its own coordinate array, so the copy can be trimmed or its items
     * retyped without touching the original.
     */
    @Override
    public PathItemList copy() {
        LinkedPathItemList copy = new LinkedPathItemList();
        for (PathItem item : items) {
            copy.items.add(new PathItem(item));
        }
        return copy;
    }

    @Override
    public Iterator<PathItem> iterator() {
        return items.listIterator();
    }

    @Override
    public Iterator<PathItem> reverseIterator() {
        return items.descendingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
