/*
 * Container of type 4110 whose two typed accessors fetch its children of record type 4100 and 4114
 * through findChildValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ExtendedContainer2 extends EscherContainer {
    /**
     * These order keys reach the base container through getOrderKeys.
     */
    private static final int[] childTypes = new int[]{4100, Integer.MAX_VALUE, 4114, Integer.MAX_VALUE};

    ExtendedContainer2() {
        getHeader().setRecordType(4110);
    }

    /**
     * The cast throws ClassCastException if the child found for 4100 has another class; the same
     * holds for 4114 below.
     */
    public final ShapeAtomRecord getLeftAtom() {
        return (ShapeAtomRecord) findChildValue(4100);
    }

    public final TimeRangeRecord getRightAtom() {
        return (TimeRangeRecord) findChildValue(4114);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
