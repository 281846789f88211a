/*
 * Nibble record with a code built from bits 8 to 11 through CharFactory.extractBits, and a
 * rectangle buffer created once at construction.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class StyleRecord extends NibbleRecordBase {
    private RectangleF2 buffer;

    public StyleRecord(FormatBase context) {
        super(context);
        this.buffer = new RectangleF2();
    }

    public final byte getCode() {
        return CharFactory.extractBits(this.getNibble(), 6);
    }

    public final RectangleF2 getBuffer() {
        // Returns the field itself, so a caller that changes it changes this record; setBuffer
        // fills it through copyTo instead of replacing it.
        return this.buffer;
    }

    public final void setBuffer(RectangleF2 value) {
        value.copyTo(this.buffer);
    }
}
