/*
 * Record that reports flags 14, 11 and 13 and holds one int and a SystemArray. Both are stored as
 * given, with no checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public class FillRecord2 extends AbstractRecord {
    /**
     * Written by setIndex16 and read by getIndex25; starts at 0.
     */
    private int index24;
    private SystemArray style;

    public FillRecord2(RecordBase record) {
        super(record);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final boolean hasBit11() {
        return hasFlag(11);
    }

    public final boolean hasBit13() {
        return hasFlag(13);
    }

    public final int getIndex25() {
        return index24;
    }

    public final void setIndex16(int value) {
        index24 = value;
    }

    public final SystemArray getStyle() {
        return style;
    }

    /**
     * Keeps the array reference itself, so the caller and this record share one array.
     */
    public final void setStyle(SystemArray value) {
        style = value;
    }
}
