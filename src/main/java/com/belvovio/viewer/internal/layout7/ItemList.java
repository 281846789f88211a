/*
 * Keeps an ordered list of UriReference items with add, iteration, size and a per-item copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemList implements Iterable<UriReference>
{
    private ArrayList<UriReference> items;
    
    ItemList() {
        this.items = new ArrayList<UriReference>();
    }
    
    final void add(final UriReference item) {
        ListUtil.add(this.items, item);
    }
    
    @Override
    public final Iterator<UriReference> iterator() {
        return this.items.iterator();
    }
    
    final int size() {
        return this.items.size();
    }
    
    /**
     * The new list holds, in the same order, what each item's copy returns rather than the
     * original references; an empty list gives an empty copy.
     */
    final ItemList copy() {
        final ItemList collection = new ItemList();
        for (final UriReference item : this) {
            collection.add(item.copy());
        }
        return collection;
    }
}
