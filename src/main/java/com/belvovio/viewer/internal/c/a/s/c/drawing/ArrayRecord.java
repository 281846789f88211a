/*
 * Holds a counted array of ElementRecord entries under the inherited bitfield header, and computes
 * its encoded size from those entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class ArrayRecord extends HeaderedRecord {
    private int count;
    private ElementRecord[] items;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final ElementRecord[] getItems() {
        return this.items;
    }

    public final void setItems(ElementRecord[] value) {
        this.items = value;
    }

    /**
     * Starts at a fixed 8 bytes and adds each entry's byteSize, while null slots add nothing. The
     * count field is not consulted. Two entries of 20 and 36 bytes give 64.
     */
    public int byteSize() {
        int size = 8;
        for (ElementRecord item : this.items) {
            size += item != null ? item.byteSize() : 0;
        }
        return size;
    }
}
