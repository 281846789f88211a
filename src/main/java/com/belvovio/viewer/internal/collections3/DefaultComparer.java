/*
 * Comparator that forwards every comparison to the invariantComparer of the core collections
 * DefaultComparer; any two instances are equal and share a hash taken from the class name.
 */
package com.belvovio.viewer.internal.collections3;

class DefaultComparer<T> extends ComparerBase<T> {
    public int compare(T x, T y) {
        return com.belvovio.viewer.internal.core.common.base.system.collections.DefaultComparer.invariantComparer.compare(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DefaultComparer;
    }

    @Override
    public int hashCode() {
        return this.getClass().getName().hashCode();
    }
}
