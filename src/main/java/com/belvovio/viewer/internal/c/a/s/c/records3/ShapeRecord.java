/*
 * Record that reports flags 14, 13 and 11 and holds two ints, a level, a rectangle and a
 * SystemArray. Unlike the other rectangle holders here, it copies the rectangle both when it is
 * set and when it is read.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ShapeRecord extends AbstractRecord {
    private int index22;
    private int count10;
    /**
     * Replaced by a fresh copy on each setAttributes call and never handed out directly.
     */
    private RectangleF2 attributes = new RectangleF2();
    private int level;
    private SystemArray style;

    public ShapeRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final boolean hasBit13() {
        return hasFlag(13);
    }

    public final boolean hasBit11() {
        return hasFlag(11);
    }

    public final int getIndex23() {
        return index22;
    }

    public final void setIndex14(int value) {
        index22 = value;
    }

    public final int getCount10() {
        return count10;
    }

    public final void setCount7(int value) {
        count10 = value;
    }

    public final RectangleF2 getAttributes() {
        // Returns a copy, so changing the result does not change the record, unlike
        // ContainerRecord, where the held instance is returned.
        return attributes.copy();
    }

    public final void setAttributes(RectangleF2 value) {
        // Takes a copy of value, so later edits to the caller's rectangle are not seen; a null
        // value throws NullPointerException.
        attributes = value.copy();
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final SystemArray getStyle() {
        return style;
    }

    public final void setStyle(SystemArray value) {
        // Stores the array reference, so the caller and the record share the one array.
        style = value;
    }
}
