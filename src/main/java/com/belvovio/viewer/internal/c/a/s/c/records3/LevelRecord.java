package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Level value record
 */

public class LevelRecord extends ValueRecordBase {

    /**
     * Gets level
     */

    public final byte getLevel() {
        // The result depends only on the low byte of the flags; the high byte has no effect.
        return TypeUtil.toByte(getLowByte(), 6);
    }

    /**
     * Initializes a new instance of the LevelRecord class.
     *
     * @param rec Base record
     */
    public LevelRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
