/*
 * Record that reports flag 15 and holds one int, which setIndex9 writes and getIndex18 reads.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public class IndexRecord extends AbstractRecord {
    private int index17;

    public IndexRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final int getIndex18() {
        return index17;
    }

    public final void setIndex9(int value) {
        index17 = value;
    }
}
