package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Value record
 */

public class ValueRecord extends ValueRecordBase {

    /**
     * Gets level
     */

    public final byte getLevel() {
        // The result depends only on the low byte of the flags.
        return TypeUtil.toByte(getLowByte(), 6);
    }

    /**
     * Initializes a new instance of the ValueRecord class.
     *
     * @param rec Base record
     */
    public ValueRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
