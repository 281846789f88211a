/*
 * Holds an index array together with its length and a separate count.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class IntArrayRecord extends Element2 {
    private int count;
    private int length;
    private int[] indices;

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    /**
     * Sets length to the array's length, so value must be non-null. A later setLength overwrites
     * length independently.
     */
    public final void setIndices(int[] value) {
        this.indices = value;
        this.length = value.length;
    }
}
