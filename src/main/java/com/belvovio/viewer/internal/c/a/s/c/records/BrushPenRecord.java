package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Container whose children are found by key: 0x36B3 for the brush and 0x0FB5, the value PenRecord
 * passes, for the pen.
 */
public class BrushPenRecord
        extends AbstractContainerRecord {
/**
 The order keys of child records.
 */
    private static final int[] objectIds = {
            0x36B3, Integer.MAX_VALUE, 0x0FB5, Integer.MAX_VALUE};

    public final BrushRecord getBrush() {
        return TypeUtil.cast(this.findChildValue(0x36B3), BrushRecord.class);
    }

    public final PenRecord getPen() {
        return TypeUtil.cast(this.findChildValue(0x0FB5), PenRecord.class);
    }

/**
 Returns the order keys of child records.
 @returns The order keys of child records.
 */

    @Override
    protected int[] getOrderKeys() {
        // Returns the shared static array, so changing it would change the order keys for every
        // instance.
        return objectIds;
    }
}
