package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * startIndex and endIndex are stored as given; nothing enforces start <= end.
 */
public class RangeRecord extends AbstractRecord {

    private int startIndex;
    private int endIndex;

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final void setStartIndex(int value) {
        this.startIndex = value;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final void setEndIndex(int value) {
        this.endIndex = value;
    }
}
