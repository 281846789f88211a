package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.components.core.imaging.engine.comparison.Comparers;

/**
 * Default comparer that delegates to the shared default object comparer.
 *
 * @param <T> The type of the objects to compare.
 */
class DefaultComparer<T> extends ComparerBase<T> {
    @Override
    public int compare(T x, T y) {
        return Comparers.DEFAULT.compare(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        // All DefaultComparer instances are interchangeable, so any two compare equal.
        return obj instanceof DefaultComparer;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the class name, which keeps it consistent with equals.
        return getClass().getName().hashCode();
    }
}
