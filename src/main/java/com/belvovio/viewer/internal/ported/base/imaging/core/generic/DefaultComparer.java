/*
 * Sends every comparison to Comparers.defaultComparer; the class has no fields, so all instances
 * behave the same.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.generic;

class DefaultComparer<T> extends Comparer2<T> {
    @Override
    public int compare(T x, T y) {
        return com.belvovio.viewer.internal.ported.base.imaging.core.comparison.Comparers.defaultComparer.compare(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances are equal, and the class-name hash below gives them all the same hash
        // code.
        return obj instanceof DefaultComparer;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
