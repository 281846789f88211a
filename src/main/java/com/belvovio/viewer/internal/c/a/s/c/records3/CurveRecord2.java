/*
 * Record that reports flags 15 and 14 and holds two ints and a SystemArray. The setters store
 * values as given, with no checks, and the getters return them unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public class CurveRecord2 extends AbstractRecord {
    private int index19;
    private int count9;
    /**
     * Holds the caller's array by reference, so changes made to that array show through getStyle.
     */
    private SystemArray style;

    public CurveRecord2(RecordBase record) {
        super(record);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final int getIndex20() {
        return index19;
    }

    public final void setIndex11(int value) {
        index19 = value;
    }

    public final int getCount9() {
        return count9;
    }

    /**
     * Stores any int, unlike LineRecord2.setCount5, which rejects values below 3.
     */
    public final void setCount6(int value) {
        count9 = value;
    }

    public final SystemArray getStyle() {
        return style;
    }

    public final void setStyle(SystemArray value) {
        style = value;
    }
}
