/*
 * HeaderedRecord that points to any Node2 block plus an integer index; the index is not checked
 * against the block.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Segment extends HeaderedRecord {
    private Node2 block;
    private int index;

    public final Node2 getBlock() {
        return this.block;
    }

    public final void setBlock(Node2 value) {
        this.block = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
