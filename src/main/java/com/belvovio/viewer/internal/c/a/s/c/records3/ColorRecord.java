/*
 * Record whose subtype is the nibble in bits 8 to 11 of its flags, passed with 6 through
 * TypeUtil.toByte.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ColorRecord extends MaskedRecord {
    public ColorRecord(RecordBase record) {
        super(record);
    }

    public final byte getSubtype() {
        return TypeUtil.toByte(getNibble(), 6);
    }
}
