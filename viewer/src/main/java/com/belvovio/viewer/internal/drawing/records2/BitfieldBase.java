/*
 * Base whose level is bits 8 to 11 of the flags; flags 0x0A30 give level 10.
 */
package com.belvovio.viewer.internal.drawing.records2;

public abstract class BitfieldBase extends BaseRecord {
    protected BitfieldBase(BaseRecord header) {
        super(header);
    }

    public byte getLevel() {
        return (byte) ((this.getFlags() & 0x0F00) >> 8);
    }
}
