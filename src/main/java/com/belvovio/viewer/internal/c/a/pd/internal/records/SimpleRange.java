/*
 * Holds a start and end value, each taken from a linked indexed block when one is present and from
 * a stored int otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

public class SimpleRange extends Block {
    private IndexedBlock to;
    private int endValue;
    private IndexedBlock from;
    private int startValue;

    public SimpleRange() {
    }

    public SimpleRange(IndexedBlock from, IndexedBlock to) {
        this.from = from;
        this.to = to;
    }

    public int getStartValue() {
        // With a from block linked, setStartValue has no visible effect until the link is gone;
        // getEndValue works the same way.
        return from != null ? from.getValue() : startValue;
    }

    public void setStartValue(int value) {
        startValue = value;
    }

    public int getEndValue() {
        return to != null ? to.getValue() : endValue;
    }

    public void setEndValue(int value) {
        endValue = value;
    }
}
