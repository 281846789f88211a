/*
 * Record whose subtype is the flags nibble, passed with 6 through TypeUtil.toByte. It also holds
 * one rectangle, owned by the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PathRecord2 extends MaskedRecord {
    private RectangleF2 attributes = new RectangleF2();

    public PathRecord2(RecordBase record) {
        super(record);
    }

    public final byte getSubtype() {
        return TypeUtil.toByte(getNibble(), 6);
    }

    public final RectangleF2 getAttributes() {
        return attributes;
    }

    public final void setAttributes(RectangleF2 value) {
        // Copies value into the held rectangle, so the caller's object is not kept; a null value
        // throws NullPointerException.
        value.copyTo(attributes);
    }
}
