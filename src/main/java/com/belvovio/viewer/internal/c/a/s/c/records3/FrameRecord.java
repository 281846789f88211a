/*
 * Element record that splits its flags into bit 15, a seven-bit high field and a low byte. It also
 * holds an int and one child HeaderedRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.c.drawing.HeaderedRecord;

public class FrameRecord extends ElementBase {
    private int index15;
    /**
     * Held by reference: setChild stores the given object, and getChild returns that same object.
     */
    private HeaderedRecord child;

    public FrameRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasBit15() {
        return hasFlag(15);
    }

    public final byte getHighByte3() {
        // Mask 0x7F00 keeps bits 8 to 14 and leaves out bit 15: flags 0x9A05 give 0x1A00 >> 8 =
        // 0x1A.
        return (byte) ((getFlags() & 0x7F00) >> 8);
    }

    public final byte getByteValue() {
        return getLowestByte();
    }

    public final int getIndex16() {
        return index15;
    }

    public final void setIndex7(int value) {
        index15 = value;
    }

    public final HeaderedRecord getChild() {
        return child;
    }

    public final void setChild(HeaderedRecord value) {
        child = value;
    }
}
