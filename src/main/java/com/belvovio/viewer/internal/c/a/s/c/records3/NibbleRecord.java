/*
 * Record whose subtype is the flags nibble at bits 8 to 11, passed with 6 through TypeUtil.toByte.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class NibbleRecord extends MaskedRecord {
    public NibbleRecord(RecordBase record) {
        super(record);
    }

    public final byte getSubtype() {
        return TypeUtil.toByte(getNibble(), 6);
    }
}
