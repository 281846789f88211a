/*
 * Abstract StyleBase subclass exposing bits 8 to 11 of the flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public abstract class NibbleRecord extends StyleBase {
    protected NibbleRecord(StyleBase sheet) {
        super(sheet);
    }

    final byte getNibble() {
        // Masks and then shifts, so flags 0x0A00 give 10.
        return (byte) ((getFlags() & 0xF00) >> 8);
    }
}
