/*
 * Wraps an inner list of ShapeWrapper items behind the ValueFormatter collection contract, passing
 * size, enumeration and array copying straight to that list. Both getEnumeratorView and iterator
 * return the same enumerator as getEnumerator. The wrapper itself is returned as the sync root, so
 * callers lock on it rather than on the inner list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.s.collections.generic.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class FontEntryList implements ValueFormatter {
    private final ItemList<ShapeWrapper> entries = new ItemList<ShapeWrapper>();
    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final EntryCollection<ShapeWrapper> getEnumerator() {
        return entries.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray destArray, int destIndex) {
        entries.copyTo(destArray, destIndex);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection getEnumeratorView() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
