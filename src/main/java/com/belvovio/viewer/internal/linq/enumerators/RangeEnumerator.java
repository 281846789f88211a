/*
 * Enumerates the integers from start through start + count - 1 and acts as its own iterable.
 * hasNext advances to the next value and next returns the current one without moving, so hasNext
 * must be called before each next.
 */
package com.belvovio.viewer.internal.linq.enumerators;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class RangeEnumerator implements BufferIterable<Integer>, Enumerator {
    private final int start;
    private final int count;
    private int current;

    public RangeEnumerator(int start, int count) {
        this.start = start;
        this.count = count;
        reset();
    }

    public final Integer getCurrent() {
        return this.current;
    }

    @Override
    public final boolean hasNext() {
        // With start 5 and count 3, current runs 4, 5, 6, 7 and then stops; a count of 0 or less
        // yields nothing.
        if (this.current >= this.start + this.count - 1) return false;

        ++this.current;
        return true;
    }

    @Override
    public final void reset() {
        // Set one below start, so that the first hasNext lands on start.
        this.current = this.start - 1;
    }

    @Override
    public final Enumerator<Integer> iterator() {
        return this;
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
        return this.getCurrent();
    }
}
