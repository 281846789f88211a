/*
 * Yields the integers start through start + count - 1, one per hasNext call. It returns itself
 * from iterator, so every caller shares one cursor. hasNext advances the cursor and next only
 * reads it, so next may be called any number of times per step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

public class RangeEnumerator implements Enumerator, ReadOnlyList<Integer> {
    private final int start;
    private final int count;
    private int current;

    public RangeEnumerator(int start, int count) {
        this.start = start;
        this.count = count;
        this.reset();
    }

    public final Integer getCurrent() {
        return current;
    }

    @Override
    public final boolean hasNext() {
        // Example: start 3 and count 2 begin at 2, yield 3 and 4, then stop because 4 >= 4; count
        // 0 stops at once.
        if (this.current >= start + count - 1) {
            return false;
        }

        this.current++;
        return true;
    }

    @Override
    public final void reset() {
        this.current = start - 1;
    }

    @Override
    public final Enumerator<Integer> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return getCurrent();
    }
}
