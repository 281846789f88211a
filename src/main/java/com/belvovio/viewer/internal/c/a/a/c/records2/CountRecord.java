/*
 * Exposes a count value built by passing getLowByte and 6 to CharFactory.extractBits; the record
 * holds no state of its own.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class CountRecord extends LowByteRecordBase {
    public CountRecord(FormatBase context) {
        super(context);
    }

    public final byte getCountValue() {
        return CharFactory.extractBits(this.getLowByte(), 6);
    }
}
