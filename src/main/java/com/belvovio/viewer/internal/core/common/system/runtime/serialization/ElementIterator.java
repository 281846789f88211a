/*
 * Walks the SerializedElement entries of an ElementList, which ValueStore fills in insertion
 * order, through that list's cursor. Each of getName, getType and getValue calls nextElement and
 * so advances the cursor. Calling getName and then getValue therefore reads two different
 * elements. To read several fields of one entry, take a single nextElement result. reset rewinds
 * the inner cursor, and remove is unsupported.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.core.common.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.Cursor;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ElementList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

public final class ElementIterator implements Cursor {
    /**
     * Represents a forward-only iterator over serialized values.
     */

    private Cursor inner;

    ElementIterator(ElementList list) {
        inner = list.getCursor();
    }

    public SerializedElement nextElement() {
        // Any item that is not a SerializedElement causes a ClassCastException here.
        return (SerializedElement) inner.next();
    }

    public String getName() {
        return nextElement().getName();
    }

    public TypeInfo2 getType() {
        return nextElement().getType();
    }

    public Object getValue() {
        return nextElement().getValue();
    }

    @Override
    public boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public void reset() {
        inner.reset();
    }

    @Override
    public void remove() {
        throw new NotSupportedException2();
    }

    @Override
    public Object next() {
        return nextElement();
    }
}
