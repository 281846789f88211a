/*
 * Record that attaches a Table as its data, plus a block count set separately; neither value is
 * checked against the other.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class DataBlock2 extends AbstractRecord {

    private int blockCount;
    private Table data;

    public final void setBlockCount(int value) {
        this.blockCount = value;
    }

    public final Table getData() {
        return this.data;
    }

    public final void setData(Table value) {
        this.data = value;
    }
}
