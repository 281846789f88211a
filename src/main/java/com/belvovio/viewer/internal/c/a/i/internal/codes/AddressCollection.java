/*
 * Wraps an ObjectList of AntiDiagonalPaintContext behind the Collection2 and BufferIterable
 * interfaces. The typed methods do the work, and the Object-taking overrides cast their argument
 * and forward to them. Because isReadOnly always returns true, add, clear and remove always throw
 * NotSupportedException before touching the list. Reads (contains, get, size, iterator, copyTo)
 * pass straight through to the list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.core.common.framework.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class AddressCollection implements Collection2, BufferIterable<AntiDiagonalPaintContext> {
    private ObjectList<AntiDiagonalPaintContext> items = new ObjectList<AntiDiagonalPaintContext>();

    /**
     * Protected, so only subclasses and classes in this package can create instances.
     */
    protected AddressCollection() {
    }

    public void add(AntiDiagonalPaintContext item) {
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

    public boolean contains(AntiDiagonalPaintContext item) {
        return items.containsItem(item);
    }

    public void copyTo(AntiDiagonalPaintContext[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public Enumerator<AntiDiagonalPaintContext> iterator() {
        return items.iterator();
    }

    public boolean remove(AntiDiagonalPaintContext item) {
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
     * Fixed at true, and every mutator checks this first, so no call through this class changes
     * items.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    public AntiDiagonalPaintContext get(int index) {
        return items.get_Item(index);
    }

    /**
     * The untyped overrides cast to AntiDiagonalPaintContext, so an argument of another type fails
     * with ClassCastException before the list is consulted.
     */
    @Override
    public boolean removeItem(Object o) {
        return this.remove((AntiDiagonalPaintContext) o);
    }

    /**
     * The cast needs an array whose runtime type is AntiDiagonalPaintContext[]; passing a plain
     * Object[] throws ClassCastException instead of copying.
     */
    @Override
    public void copyToTArray(Object[] arr, int index) {
        this.copyTo((AntiDiagonalPaintContext[]) arr, index);
    }

    @Override
    public boolean containsItem(Object o) {
        return this.contains((AntiDiagonalPaintContext) o);
    }

    @Override
    public void addItem(Object o) {
        this.add((AntiDiagonalPaintContext) o);
    }
}
