/*
 * Record that reports flags 15 and 14 and holds an int and a rectangle. Incoming rectangles are
 * copied into one owned instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class GroupRecord extends AbstractRecord {
    private int index20;
    private RectangleF2 attributes = new RectangleF2();

    public GroupRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final int getIndex21() {
        return index20;
    }

    public final void setIndex12(int value) {
        index20 = value;
    }

    public final RectangleF2 getAttributes() {
        return attributes;
    }

    public final void setAttributes(RectangleF2 value) {
        // Copies value into the held rectangle, so the record does not share the caller's object;
        // a null value throws NullPointerException.
        value.copyTo(attributes);
    }
}
