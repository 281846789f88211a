/*
 * Record that holds one rectangle and reports flag 14. Incoming rectangles are copied into a
 * single instance owned by the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class ContainerRecord extends AbstractRecord {
    private RectangleF2 attributes = new RectangleF2();

    public ContainerRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit14() {
        return hasFlag(14);
    }

    public final RectangleF2 getAttributes() {
        return attributes;
    }

    public final void setAttributes(RectangleF2 value) {
        // Copies value into the held rectangle rather than keeping the caller's object; a null
        // value throws NullPointerException.
        value.copyTo(attributes);
    }
}
