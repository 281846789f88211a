/*
 * Iterates the ints from start through start + count - 1 with a single cursor that hasNext
 * advances and getCurrent or next read. iterator returns this same object, so every loop over it
 * shares the cursor until reset rewinds it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.intrange;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public class IntRangeIterator implements ChunkIterable<Integer>, ChunkIterator {
    private final int start;

    private final int count;

    private int current;

    public IntRangeIterator(int start, int count) {
        this.start = start;
        this.count = count;
        this.reset();
    }

    public final Integer getCurrent() {
        return current;
    }

    /**
     * Calling hasNext twice without reading skips a value. Example: start 5, count 3 yields 5, 6,
     * 7, and a count of 0 or less yields nothing.
     */
    @Override
    public final boolean hasNext() {
        // Advances to the next value while it stays inside [start, start + count).
        if (this.current >= this.start + this.count - 1) {
            return false;
        }

        this.current++;
        return true;
    }

    public final void reset() {
        this.current = this.start - 1;
    }

    @Override
    public final ChunkIterator<Integer> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance; calling next twice returns the same value.
     */
    @Override
    public Object next() {
        return this.getCurrent();
    }
}
