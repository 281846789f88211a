/*
 * Format record exposing one derived byte, computed from its flag byte by CharFactory.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class ByteFlagFormat extends BaseRecordD {

    public ByteFlagFormat(FormatBase owner) {
        super(owner);
    }

    public final byte getMaskedByte() {
        return CharFactory.extractByteBits(this.getFlagByte(), 6);
    }
}
