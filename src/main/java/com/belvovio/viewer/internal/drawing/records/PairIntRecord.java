/*
 * Holds two int values, first and second, on top of AbstractFlaggedRecord, each stored exactly as
 * given with no checks.
 */
package com.belvovio.viewer.internal.drawing.records;

public class PairIntRecord extends AbstractFlaggedRecord {
    private int first;
    private int second;

    public PairIntRecord(RecordBase header) {
        super(header);
    }

    public final int getFirst() {
        return this.first;
    }

    public final void setFirst(int value) {
        this.first = value;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setSecond(int value) {
        this.second = value;
    }
}
