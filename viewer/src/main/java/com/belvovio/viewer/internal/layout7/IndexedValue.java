/*
 * Pairs an integer index with an arbitrary value, both fixed by the constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class IndexedValue {
    private int index;
    private Object value;

    IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    final int getIndex() {
        return index;
    }

    final Object getValue() {
        return value;
    }
}
