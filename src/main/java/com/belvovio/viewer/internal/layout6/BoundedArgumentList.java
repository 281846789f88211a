/*
 * Keeps an ordered list of argument lists that cannot grow past the capacity fixed at
 * construction. The typed methods do the work over an internal VersionedList. The untyped
 * SimpleCollection methods cast their Object argument to ArgumentList and forward to the typed
 * ones, so an object of another type fails with a ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.layout6.exceptions.FormulaException;
import com.belvovio.viewer.internal.iterators.Cursor;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.SimpleCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import java.util.Iterator;

class BoundedArgumentList implements SimpleCollection {
    private final IndexedList<ArgumentList> items;
    /**
     * Upper bound on size. Once size reaches it, add throws, so a capacity of zero or less rejects
     * every add.
     */
    private final int capacity;

    public BoundedArgumentList(int capacity) {
        this.capacity = capacity;
        this.items = new VersionedList<ArgumentList>();
    }

    public final void add(ArgumentList item) {
        // With capacity 3 and three items held, 3 <= 3 is true, so a fourth add throws before the
        // list is changed.
        if (this.capacity <= this.size()) {
            throw new FormulaException(FormulaParser.errorMessage);
        }
        this.items.addItem(item);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    public final boolean contains(ArgumentList item) {
        return this.items.containsItem(item);
    }

    public final void copyTo(ArgumentList[] array, int index) {
        this.items.copyToTArray(array, index);
    }

    public final ArgumentList get(int index) {
        // Valid indexes run from 0 to size minus one. Anything else throws
        // ArgumentOutOfRangeException2 before the list is read.
        if (index < 0 || index >= this.items.size()) {
            throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}));
        }
        return this.items.getAt(index);
    }

    @Override
    public final ItemEnumerator<ArgumentList> getEnumerator() {
        return this.items.getEnumerator();
    }

    public final boolean remove(ArgumentList item) {
        return this.items.removeItem(item);
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public boolean removeItem(Object item) {
        return this.remove((ArgumentList) item);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        this.copyTo((ArgumentList[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return this.contains((ArgumentList) item);
    }

    @Override
    public void addItem(Object item) {
        // Goes through add, so untyped callers are held to the same capacity check.
        this.add((ArgumentList) item);
    }

    @Override
    public Cursor asCollection() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

}
