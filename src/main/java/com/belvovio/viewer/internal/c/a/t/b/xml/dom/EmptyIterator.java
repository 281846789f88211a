/*
 * A cursor that yields no elements: hasNext always reports false, reset has nothing to restore,
 * next always throws and remove is unsupported.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.collections.Cursor;
import com.belvovio.viewer.internal.shaded.vendor.markup.exceptions.InvalidOperationException2;

public final class EmptyIterator implements Cursor {

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Object next() {
        // Every call to next is an error, because hasNext never reports an element.
        throw new InvalidOperationException2(ExceptionMessages.get("Operation is not valid due to the current state of the object."));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
