package com.belvovio.viewer.internal.layout7;

/**
 * Shallow copy only: any referenced objects stay shared with the copy.
 */
final class StateCopy implements Cloneable
{
    /**
     * Returns a shallow copy of this object.
     *
     * @return copy instance of the same type
     */
    final StateCopy copy() {
        return (StateCopy)memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
