/*
 * Record linking one HeaderRecord item to an int index; the index can be set, but this class has
 * no getter for it.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ItemIndexRecord extends AbstractRecord {

    private HeaderRecord item;
    private int index;

    public final HeaderRecord getItem() {
        return this.item;
    }

    public final void setItem(HeaderRecord value) {
        this.item = value;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
