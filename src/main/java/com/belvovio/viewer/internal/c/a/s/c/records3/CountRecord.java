/*
 * Style record that adds one stored int; setIndex13 writes it and getIndex22 returns it unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

public class CountRecord extends StyleRecordBase {
    private int index21;

    public CountRecord(RecordBase record) {
        super(record);
    }

    public final int getIndex22() {
        return index21;
    }

    public final void setIndex13(int value) {
        index21 = value;
    }
}
