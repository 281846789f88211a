package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class representing a collection of <c>Item</c> objects, also grouped by their keys.
 *
 * @see ItemSequence
 * @see Item
 */
public final class ItemCollection implements ItemSequence<Item> {

    private List<Item> items = new ArrayList<Item>();

    /**
     * Groups items by key in insertion order; items with equal keys all go into the same list, and
     * none are dropped.
     */
    private Map<ItemKey, List<Item>> itemsByKey = new HashMap<ItemKey, List<Item>>();

    /**
     * Initializes a new instance of the <c>ItemCollection</c> class that contains elements copied from the
     * specified collection.
     *
     * @param items The collection whose elements are copied to the new list.
     */
    public ItemCollection(Collection<Item> items) {
        for (Item item : items) {
            ItemKey key = item.getKey();

            List<Item> matchingItems = itemsByKey.get(key);
            if (matchingItems == null) {
                matchingItems = new ArrayList<Item>(1);

                itemsByKey.put(key, matchingItems);
            }

            matchingItems.add(item);
        }

        // The flat list is a copy, so later changes to the caller's collection don't reach it.
        this.items = new ArrayList<Item>(items);
    }

    public final Collection<Item> copyItems() {
        return new ArrayList<Item>(items);
    }

    @Override
    public final Iterator<Item> iterator() {
        // Iterates over a snapshot, so the iterator's remove leaves this collection unchanged.
        return copyItems().iterator();
    }
}
