package com.belvovio.viewer.internal.c.a.pd.internal.packaging;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.OrderedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

/**
 * Defines a collection of parts in the whole package
 */

public class PartCollection implements Enumerable<ActiveBlock> {

    /**
     * Parts are keyed by the name they had when added.
     */
    private final OrderedDictionary<ActiveBlock> items = new OrderedDictionary<ActiveBlock>(false);

    /**
     * The number of elements in the collection
     */
    public int size() {
        return items.size();
    }

    /**
     * Adds a part to the collection
     */
    public void add(ActiveBlock part) {
        items.addItem(part.getName(), part);
    }

    /**
     * If the collection contains the key
     */
    public boolean contains(String key) {
        return items.containsKey(key);
    }

    /**
     * Return the part by name, or null if it doesn't exist
     */
    public ActiveBlock get(String name) {
        // Returns null instead of throwing; getRequiredPart turns null into an exception.
        return items.containsKey(name) ? items.get_Item(name) : null;
    }

    /**
     * Return an iterator over the parts of the collection
     */
    public ElementIterator getIterator() {
        // Iterates the same values as iterator(), in the same order.
        return items.values().iterator();
    }

    /**
     * Return an iterator for the collection
     */
    @Override
    public Enumerator<ActiveBlock> iterator() {
        return items.values().iterator();
    }
}
