/*
 * Record that fixes its type code at construction and reads the 16-bit flags in parts. Bit 15 is
 * the clipped switch, bits 8 to 14 hold a seven-bit value, and the low byte comes from getKind. It
 * also carries an index and a ShapeElement.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.drawing.nodes.ShapeElement;

public final class ClipRecord2 extends AbstractRecord {
    private int index;
    private ShapeElement pen;

    public ClipRecord2(BaseRecord source) {
        super(source);
        // This overwrites the type copied from the source, whatever it was. The flags, size and
        // offset copied by BaseRecord stay as they were.
        this.setType((short)16392);
    }

    public boolean isClipped() {
        return this.isFlagSet(15);
    }

    public void setClipped(boolean value) {
        this.setFlag(15, value);
    }

    // bits 8..14 of the flags
    public byte getHighBits() {
        // For example, flags 0x8A05 masked with 0x7F00 give 0x0A00, and shifting right by 8 gives
        // 10; bit 15 never shows up here.
        return (byte)((this.getFlags() & '\u7f00') >> 8);
    }

    // clears bits 8..14 of the flags, then ors in the value shifted to the high byte
    public void setHighByte(byte value) {
        this.setFlags((short)(this.getFlags() & ~0x7f00));
        // Bit 7 of the value lands on bit 15, so a value of 0x80 or more also turns on isClipped.
        this.setFlags((short)(this.getFlags() | (short)((value & 255) << 8 & '\uffff')));
    }

    /**
     * Same value as getKind: flags & 255, signed.
     */
    public byte getFlagsLowByte() {
        return this.getKind();
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ShapeElement getPen() {
        return this.pen;
    }

    public void setPen(ShapeElement value) {
        this.pen = value;
    }
}
