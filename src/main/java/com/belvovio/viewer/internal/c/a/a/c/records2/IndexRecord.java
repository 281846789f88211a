/*
 * Exposes an index built by passing getLowByte and 6 to CharFactory.extractBits; the record holds
 * no fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class IndexRecord extends LowByteRecordBase {
    public IndexRecord(FormatBase context) {
        super(context);
    }

    public final byte getIndex() {
        return CharFactory.extractBits(this.getLowByte(), 6);
    }
}
