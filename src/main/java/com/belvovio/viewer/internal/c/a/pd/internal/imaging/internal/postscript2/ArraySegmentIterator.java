/*
 * Walks an ArraySegment with a cursor that starts before the first element. hasNext moves the
 * cursor and reports whether it is still below the count, and next reads the segment at the
 * cursor, so each next call must follow exactly one hasNext call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;

public class ArraySegmentIterator<T> implements Enumerator<T> {
    private final ArraySegment<T> segment;
    private int index;

    public ArraySegmentIterator(ArraySegment<T> subArray) {
        if (subArray == null) {
            throw new ArgumentNullException("subArray");
        }
        segment = subArray;
        // Puts the cursor at -1, so calling next before any hasNext asks the segment for index -1
        // and hits its range check.
        reset();
    }

    @Override
    public final T next() {
        return segment.get(index);
    }

    // Advances the position; next() then returns the element at that position.
    @Override
    public final boolean hasNext() {
        index++;
        // With a count of 3, the calls return true for 0, 1 and 2 and false at 3; an extra hasNext
        // between two next calls skips an element.
        return index < segment.getCount();
    }

    @Override
    public final void reset() {
        this.index = -1;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
