/*
 * Keeps an ordered list of StrokeItems in a LinkedList, so adding at either end takes constant
 * time. copy builds a new list of copied items. Both iterators support remove, which the builders
 * use to empty a list while drawing it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import java.util.Iterator;
import java.util.LinkedList;

public class StrokeList implements StrokeCollection
{
    public StrokeList() {
        this.items = new LinkedList<StrokeItem>();
    }
    
    @Override
    public void prepend(final StrokeItem item) {
        this.items.addFirst(item);
    }
    
    @Override
    public void append(final StrokeItem item) {
        this.items.addLast(item);
    }
    
    @Override
    public StrokeCollection copy() {
        final StrokeList list = new StrokeList();
        for (final StrokeItem item : this.items) {
            list.items.add(new StrokeItem(item));
        }
        return list;
    }
    
    @Override
    public Iterator<StrokeItem> iterator() {
        // A list iterator over the whole list, starting at the head.
        return this.items.listIterator();
    }
    
    @Override
    public Iterator<StrokeItem> descendingIterator() {
        return this.items.descendingIterator();
    }
    
    @Override
    public int size() {
        return this.items.size();
    }
    
    @Override
    public void clear() {
        this.items.clear();
    }
    
    private LinkedList<StrokeItem> items;
}
