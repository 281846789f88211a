/*
 * Keeps a Workbook's NamedIdHolder entries in insertion order and exposes them through a count, an
 * append and three enumeration methods that all return the list's own iterator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

class ItemList3 implements Enumerable<NamedIdHolder> {
    private Workbook owner;
    private ItemList<NamedIdHolder> items = new ItemList<NamedIdHolder>();

    ItemList3(Workbook owner) {
        this.owner = owner;
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Appends at the end; duplicates are not checked here.
     */
    final void add(NamedIdHolder namedIdHolder) {
        this.items.addItem(namedIdHolder);
    }

    @Override
    public final EntryCollection<NamedIdHolder> iterateItems() {
        return this.items.openIterator();
    }

    @Override
    public ItemCollection asEnumerator() {
        return this.iterateItems();
    }

    /**
     * Lets the holder be used directly in a for-each loop.
     */
    @Override
    public Iterator iterator() {
        return this.iterateItems();
    }
}
