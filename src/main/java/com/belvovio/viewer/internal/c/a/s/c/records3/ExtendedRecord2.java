/*
 * Record that reads its value bits from the base low byte, passed with 6 through TypeUtil.toByte.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ExtendedRecord2 extends ValueRecordBase {
    public ExtendedRecord2(RecordBase record) {
        super(record);
    }

    public final byte getValueBits() {
        return TypeUtil.toByte(getLowByte(), 6);
    }
}
