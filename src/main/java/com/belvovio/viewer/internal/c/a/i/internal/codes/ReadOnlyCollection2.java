/*
 * Wraps an ObjectList of LightingSpec behind Collection2 and BufferIterable, with typed methods
 * doing the work and Object-taking overrides casting and forwarding to them. isReadOnly is fixed
 * at true, so add, clear and remove always throw NotSupportedException before reaching the list.
 * Lookups, size, iteration and copying go straight to the list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ReadOnlyCollection2 implements Collection2, BufferIterable<LightingSpec> {
    private ObjectList<LightingSpec> items = new ObjectList<LightingSpec>();

    public void add(LightingSpec item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.addItem(item);
    }

    @Override
    public void clear() {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        items.clear();
    }

    public boolean contains(LightingSpec item) {
        return items.containsItem(item);
    }

    public void copyTo(LightingSpec[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public Enumerator<LightingSpec> iterator() {
        return items.iterator();
    }

    public boolean remove(LightingSpec item) {
        if (this.isReadOnly()) {
            throw new NotSupportedException("The collection is read-only.");
        }

        return items.removeItem(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Every mutator consults this first, so with a constant true no call through this class
     * changes items.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    public LightingSpec get(int index) {
        return items.get_Item(index);
    }

    /**
     * Casting to LightingSpec means an argument of another type throws ClassCastException rather
     * than returning false.
     */
    @Override
    public boolean removeItem(Object o) {
        return this.remove((LightingSpec) o);
    }

    /**
     * Needs an array whose runtime type is LightingSpec[]; a plain Object[] fails the cast before
     * anything is copied.
     */
    @Override
    public void copyToTArray(Object[] arr, int index) {
        this.copyTo((LightingSpec[]) arr, index);
    }

    @Override
    public boolean containsItem(Object o) {
        return this.contains((LightingSpec) o);
    }

    @Override
    public void addItem(Object o) {
        this.add((LightingSpec) o);
    }
}
