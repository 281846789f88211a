package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.Delegate;

/**
 * Represents a method that defines a set of criteria and determines whether the specified object meets those criteria.
 */
public abstract class ItemFilter<T> extends Delegate {
    /**
     * Determines whether the specified object meets the conditions of this filter.
     *
     * @param item The object to check.
     * @return true if <code>item</code> meets the conditions; otherwise, false.
     */
    public abstract boolean accept(T item);
}
