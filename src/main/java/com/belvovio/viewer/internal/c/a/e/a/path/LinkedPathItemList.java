/*
 * Keeps path items in a LinkedList, so items can be added at either end and removed through both
 * forward and reverse iterators.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedPathItemList implements PathItemList {
    private LinkedList<PathItem> items;

    public LinkedPathItemList() {
        items = new LinkedList<PathItem>();
    }

    @Override
    public void addFirst(PathItem item) {
        items.addFirst(item);
    }

    @Override
    public void addLast(PathItem item) {
        items.addLast(item);
    }

    @Override
    public PathItemList copy() {
        LinkedPathItemList result = new LinkedPathItemList();
        // Each item goes through the PathItem copy constructor, so the copy's types and
        // coordinates change independently.
        for (PathItem item : this.items)
            result.items.add(new PathItem(item));
        return result;
    }

    @Override
    public Iterator<PathItem> iterator() {
        // The list iterator supports remove, which the builders use to drain items while writing
        // them.
        return items.listIterator();
    }

    @Override
    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
