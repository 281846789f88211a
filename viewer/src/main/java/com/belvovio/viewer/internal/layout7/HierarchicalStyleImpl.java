/*
 * Wraps an IndexedList2 style base, which is null when built with the no-argument constructor, and
 * derives a parent by cloning itself with that base reversed.
 */
package com.belvovio.viewer.internal.layout7;

final class HierarchicalStyleImpl implements HierarchicalStyle, Cloneable {
    private IndexedList2 value;

    HierarchicalStyleImpl(IndexedList2 value) {
        this.value = value;
    }

    HierarchicalStyleImpl() {
    }

    @Override
    public final IndexedList2 getStyleBase() {
        return this.value;
    }

    @Override
    public final HierarchicalStyle getParent() {
        // a shallow copy whose style base is replaced by the base's reversed form
        HierarchicalStyleImpl result = (HierarchicalStyleImpl) this.memberwiseClone();
        // A null base is left null in the clone instead of being reversed.
        if (this.value != null) {
            result.value = this.value.reverse();
        }
        return result;
    }

    /**
     * Uses Object.clone through Cloneable; the checked exception is rethrown unchecked.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
