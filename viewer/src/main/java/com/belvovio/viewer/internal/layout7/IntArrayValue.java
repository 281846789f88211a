/*
 * Wraps an int array; getValues returns the same array reference, and the cssText argument is
 * discarded.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Integer array value
 */
final class IntArrayValue {
    private int[] values;

    IntArrayValue(String cssText, int[] values) {
        this.values = values;
    }

    final int[] getValues() {
        return values;
    }
}
