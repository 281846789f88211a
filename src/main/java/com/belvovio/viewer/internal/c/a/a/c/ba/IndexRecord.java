/*
 * Record with a version, a length and an int index array.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class IndexRecord extends BaseRecord {

    private int version;


    public final void setVersion(int value) {
        this.version = value;
    }
    private int length;


    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }


    private int[] indices;


    /**
     * Sets length to value.length. A later setLength can override it, and a null array throws
     * NullPointerException.
     */
    public final void setIndices(int[] value) {
        this.indices = value;
        this.length = value.length;
    }
}
