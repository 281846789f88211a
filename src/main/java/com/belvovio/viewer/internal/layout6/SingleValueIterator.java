/*
 * Serves as both the collection and its enumerator: getEnumerator, getCursor and iterator all
 * return this same object, so every traversal shares one position and one current value.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.sheets.layout.runtime.collections.Cursor;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.GcHelper;

import java.util.Iterator;

/**
 Base for a collection that is its own enumerator; {@link #next()} returns the
 value last passed to {@link #setCurrent(Object)}.
 */
abstract class SingleValueIterator<T> implements ItemCollection<T>, ItemEnumerator<T> {

    private T current;

    /**
     * Runs the onClosing hook with true before handing the object to GcHelper.consume; subclasses
     * release their resources by overriding onClosing.
     */
    @Override
    public final void dispose() {
        onClosing(true);
        GcHelper.consume(this);
    }

    protected void onClosing(boolean disposing) {
    }

    @Override
    public final ItemEnumerator<T> getEnumerator() {
        return this;
    }

    @Override
    public final T next() {
        // Returns the stored value without moving anything, so repeated calls give the same value
        // until setCurrent changes it.
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
    }

    protected final void setCurrent(T value) {
        current = value;
    }

    @Override
    public Cursor getCursor() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

}
