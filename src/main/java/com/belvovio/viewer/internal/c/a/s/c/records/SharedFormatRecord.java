/*
 * Position record that sets position type 2 and starts both startIndex and endIndex from
 * TypeUtil.castLong of 4294967295, the all-ones 32-bit value; it exposes the inherited offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SharedFormatRecord extends PositionBase {
    public SharedFormatRecord() {
        super();
        setPositionType(2);
        startIndex = TypeUtil.castLong(4294967295L, 10);
        endIndex = TypeUtil.castLong(4294967295L, 10);
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }
}
