/*
 * FloatArrayRecord variant carrying an int index array, stored and returned by reference.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class IntArray extends FloatArrayRecord {
    private int[] indices;

    public final int[] getIndices() {
        return this.indices;
    }

    public final void setIndices(int[] value) {
        this.indices = value;
    }
}
