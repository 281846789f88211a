/*
 * Wraps a list of AllocatorFactory items handed in by the caller and exposes them as a newly
 * allocated array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ItemCollection2 {
    private ItemList<AllocatorFactory> items = new ItemList<AllocatorFactory>();

    public ItemCollection2(ItemList<AllocatorFactory> items) {
        this.items = items;
    }

    public final AllocatorFactory[] toArray() {
        return items.toArray(new AllocatorFactory[0]);
    }
}
