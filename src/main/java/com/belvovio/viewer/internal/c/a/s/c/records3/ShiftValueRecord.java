package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Shift value record
 */

public class ShiftValueRecord extends ValueRecordBase {

    /**
     * Gets shift
     */
    public final byte getLevel() {
        // The result depends only on the low byte of the flags.
        return TypeUtil.toByte(getLowByte(), 6);
    }

    /**
     * Initializes a new instance of the ShiftValueRecord class.
     *
     * @param rec Base record
     */
    public ShiftValueRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
