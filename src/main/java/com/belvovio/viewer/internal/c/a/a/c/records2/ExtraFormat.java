/*
 * Format record deriving one byte from the low byte of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class ExtraFormat extends BaseRecordC {

    public ExtraFormat(FormatBase owner) {
        super(owner);
    }

    public final byte getLowByteValue() {
        // The low byte is boxed with Byte.valueOf before it goes to CharFactory.
        return CharFactory.extractByteBits(Byte.valueOf(this.getLowByte()), 6);
    }
}
