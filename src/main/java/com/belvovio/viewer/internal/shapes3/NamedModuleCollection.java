/*
 * Ordered list of INamedModule entries for one VbaProject, backed by an ItemList. Entries are
 * added only through the package-private addItem. Enumeration through getItems, getLegacyList and
 * iterator all uses the ItemList's enumerator. getSyncRoot returns the collection itself, so
 * callers lock on this object.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Represents a collection of named VB code modules within a macro project.
 */
public final class NamedModuleCollection implements INamedModuleCollection {
    private final ItemList<INamedModule> items;
    /**
     * Macro project that owns the collection.
     */
    private final VbaProject owner;

    /**
     * Returns the number of elements in the list.
     */
    @Override
    public final int size() {
        return this.items.size();
    }

    NamedModuleCollection(VbaProject owner) {
        this.items = new ItemList<>();
        this.owner = owner;
    }

    /**
     * No null or duplicate check is made, so the same module can be added twice.
     */
    final void addItem(INamedModule element) {
        this.items.addItem(element);
    }

    @Override
    public final INamedModule getItem(int index) {
        // The index is passed straight to the ItemList, so out-of-range handling is whatever
        // get_Item does.
        return this.items.get_Item(index);
    }

    @Override
    public final EntryCollection<INamedModule> getItems() {
        return this.items.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection getLegacyList() {
        // The legacy list and iterator views are both the enumerator from getItems.
        return this.getItems();
    }

    @Override
    public Iterator iterator() {
        return this.getItems();
    }
}
