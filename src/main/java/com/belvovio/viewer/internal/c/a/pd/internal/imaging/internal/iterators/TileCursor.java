package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iterators;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;

/**
 * Provides cursor interface to read the specified source in chunks.
 */
public abstract class TileCursor<T> extends DisposableObject2 {

    /**
     * Region iterator that subclasses read tiles from; the reference is fixed for the cursor's
     * lifetime.
     */
    protected final TypedRegionIterator<T> source;

    protected TileCursor(TypedRegionIterator<T> source) {
        this.source = source;
    }

    /**
     * Gets a value indicating whether cursor has more to iterate.
     */
    public abstract boolean hasMore();

    /**
     * Advances position to the next tile
     */
    public abstract void advance();
}
