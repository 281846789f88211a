/*
 * Wraps an ItemList of LayoutOptions as an Enumerable, offering a size, indexed reads and an
 * append that reports the item's position. The three enumeration entry points all end in the same
 * list enumerator, so a for-each loop, typed enumeration and untyped enumeration see the same
 * order. The owning Workbook passed to the constructor is stored alongside the list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.model.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class ItemCollection implements Enumerable<LayoutOptions> {
    private ItemList<LayoutOptions> items = new ItemList<LayoutOptions>();
    private Workbook owner;

    ItemCollection(Workbook owner) {
        this.owner = owner;
    }

    public final int size() {
        return items.size();
    }

    public final LayoutOptions getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * The returned index comes from indexOf after the append, not from size() - 1.
     */
    final int addItem(LayoutOptions item) {
        items.addItem(item);

        return items.indexOf(item);
    }

    @Override
    public final EntryCollection<LayoutOptions> getEnumerator() {
        return items.enumerator();
    }

    @Override
    public Enumerator getUntypedEnumerator() {
        return getEnumerator();
    }

    /**
     * Returns the typed enumerator as a raw Iterator, so the collection can drive a for-each loop
     * over its LayoutOptions.
     */
    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
