/*
 * Record linking one HeaderRecord item to an int index, both readable and writable; unlike
 * ItemIndexRecord, it exposes getIndex.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ItemRecord extends AbstractRecord {

    private HeaderRecord item;
    private int index;

    public final HeaderRecord getItem() {
        return this.item;
    }

    public final void setItem(HeaderRecord value) {
        this.item = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
