/*
 * Abstract base holding one int value, fixed at construction and read-only.
 */
package com.belvovio.viewer.internal.layout7;

abstract class IndexedElement {
    private int value;

    protected IndexedElement(int value) {
        this.value = value;
    }

    final int getValue() {
        return value;
    }
}
