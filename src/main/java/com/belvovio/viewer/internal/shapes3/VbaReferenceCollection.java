/*
 * Holds a VBA project's references as a list of untyped objects, because several unrelated
 * reference types share it. VbaProject fills the list through getItems while loading, and count,
 * copy and enumeration all delegate to that list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class VbaReferenceCollection implements IReferenceCollection {
    /**
     Gets the items.
     */
    private final ItemList<Object> items;
    /**
     * Back-reference to the owning project, set once in the constructor.
     */
    private final VbaProject project;

    VbaReferenceCollection(VbaProject project) {
        this.items = new ItemList<Object>();
        this.project = project;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final EntryCollection<Object> entryIterator() {
        return items.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     Gets the items.
     */
    final ItemList<Object> getItems() {
        return this.items;
    }

    @Override
    public ItemCollection itemIterator() {
        return entryIterator();
    }

    @Override
    public Iterator iterator() {
        // The three iterator methods all return the enumerator from entryIterator.
        return entryIterator();
    }
}
