/*
 * Backs StrokeItemCollection with a LinkedList, giving adds at both ends and iterators in either
 * direction whose remove works during a loop.
 */
package com.belvovio.viewer.internal.render.strokes;

import java.util.Iterator;
import java.util.LinkedList;

public class StrokeItemList implements StrokeItemCollection
{
    private LinkedList<StrokeItem> items = new LinkedList<StrokeItem>();

    public StrokeItemList()
    {
    }
    
    @Override
    public void addFirst(StrokeItem item)
    {
        items.addFirst(item);
    }
    
    @Override
    public void addLast(StrokeItem item)
    {
        items.addLast(item);
    }
    
    /**
     * Deep copy: each item goes through the StrokeItem copy constructor, so changing a copied
     * item's type or the copy's contents leaves this list untouched.
     */
    @Override
    public StrokeItemCollection copy()
    {
        StrokeItemList list = new StrokeItemList();
        for (StrokeItem item : items)
        {
            list.items.add(new StrokeItem(item));
        }
        return list;
    }

    @Override
    public Iterator<StrokeItem> iterator()
    {
        return items.listIterator();
    }

    @Override
    public Iterator<StrokeItem> descendingIterator()
    {
        return items.descendingIterator();
    }

    @Override
    public int size()
    {
        return items.size();
    }
}
