/*
 * Stores a version, an index array and its count; only count can be read back.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class IndexTable extends Record {
    private int version;

    public final void setVersion(int value) {
        this.version = value;
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    private int[] indices;

    public final void setIndices(int[] value) {
        // Count follows the array length, as in Block.setIndices. A null array throws after
        // indices has been cleared.
        this.indices = value;
        this.count = value.length;
    }
}
