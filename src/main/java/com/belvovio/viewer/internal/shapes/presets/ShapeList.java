/*
 * Keeps Bounds entries in an ItemList in insertion order. getEnumerator, asCollection and iterator
 * all return the list's item enumerator, so all three walk the same sequence.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.model.exceptions.ArgumentNullException3;

import java.util.Iterator;

/**
 * Ordered collection of {@link Bounds} entries that rejects null items.
 */
public class ShapeList implements Enumerable<Bounds> {
    private final ItemList<Bounds> items = new ItemList();

    public int getCount() {
        return this.items.size();
    }

    /**
     * A null item throws ArgumentNullException3 with the name "value", even though the parameter
     * is called item.
     */
    public void add(Bounds item) {
        if (null == item)
            throw new ArgumentNullException3("value");
        else
            items.addItem(item);
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Casts the stored entry back to Bounds; range checking is left to ItemList.
     */
    public Bounds getItem(int index) {
        return (Bounds) this.items.get_Item(index);
    }

    @Override
    public EntryCollection<Bounds> getEnumerator() {
        return this.items.getItemEnumerator();
    }

    @Override
    public ItemCollection asCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
