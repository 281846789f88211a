/*
 * Walks a RowList by index and yields each row's text-access Shape3. The cursor moves in hasNext,
 * not in next, so callers must call hasNext exactly once before each next, and reset puts the
 * cursor back before the first row.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.shapes3.exceptions.ElementMissingException;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class ElementEnumerator implements EntryCollection {
    private int position = -1;
    private RowList source;

    ElementEnumerator(RowList source) {
        this.source = source;
    }

    public final Shape3 getCurrentElement() {
        try {
            return source.getAt(position).getTextAccess();
        } catch (ElementMissingException ex) {
            // A row missing from the source surfaces as ImageFormatException, and the caught
            // exception is not attached to it.
            throw new ImageFormatException();
        }
    }

    @Override
    public final boolean hasNext() {
        // Starting at -1 makes the first call land on index 0. A second hasNext without a next
        // skips a row.
        position++;

        return position < source.size();
    }

    @Override
    public final void reset() {
        position = -1;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrentElement();
    }
}
