/*
 * Holds a start and end value, each of which can come either from a linked indexed block or from a
 * stored int, plus separate start and end flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

public class PairedRange extends Block {
    private IndexedBlock to;
    private int endValue;
    private IndexedBlock from;
    private int startValue;
    private short startFlags;
    private short endFlags;

    public PairedRange() {
    }

    public PairedRange(IndexedBlock from, IndexedBlock to) {
        this.from = from;
        this.to = to;
    }

    public int getStartValue() {
        // When a from block is linked, its value wins and anything passed to setStartValue is
        // ignored on read.
        return from != null ? from.getValue() : startValue;
    }

    public void setStartValue(int value) {
        startValue = value;
    }

    public int getEndValue() {
        // The end value follows the same rule, preferring the linked to block over the stored
        // endValue.
        return to != null ? to.getValue() : endValue;
    }

    public void setEndValue(int value) {
        endValue = value;
    }

    public short getStartFlags() {
        return startFlags;
    }

    public void setStartFlags(short value) {
        startFlags = value;
    }

    public short getEndFlags() {
        return endFlags;
    }

    public void setEndFlags(short value) {
        endFlags = value;
    }
}
