/*
 * Exposes a code built by passing the flags' bits 8 to 11, read through getNibble, together with 6
 * to CharFactory.extractBits.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class ColorRecord extends NibbleRecordBase {
    public ColorRecord(FormatBase context) {
        super(context);
    }

    public final byte getCode() {
        return CharFactory.extractBits(this.getNibble(), 6);
    }
}
