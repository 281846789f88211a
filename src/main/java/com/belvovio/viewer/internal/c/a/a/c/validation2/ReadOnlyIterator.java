package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections.BaseIterator;

/**
 Wrapper of iterator that may be used to prohibit attempts to modify collection via iterator.
 */
public class ReadOnlyIterator implements BaseIterator {
    /**
     * Removal always throws, so the underlying collection cannot be changed through this iterator.
     */
    private BaseIterator<StripFill> source;

    public ReadOnlyIterator(BaseIterator<StripFill> source) {
        this.source = source;
    }

    public final void reset() {
        source.reset();
    }

    public final boolean hasNext() {
        return source.hasNext();
    }

    public final StripFill nextValue() {
        return source.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * The untyped next goes through nextValue, so both forms advance the same source.
     */
    @Override
    public Object next() {
        return nextValue();
    }
}
