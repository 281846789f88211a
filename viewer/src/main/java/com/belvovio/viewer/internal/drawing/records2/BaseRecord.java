/*
 * Header shared by the records in this package: a 16-bit type, 16-bit flags, a size and an offset.
 * Subclasses are built by copying these four fields from a source record. The flags are read as
 * single bits through isFlagSet and setFlag, and as low and high bytes; each subclass decides what
 * its bits mean.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.Rasterizable;

public class BaseRecord extends CopyableObject implements Rasterizable {
    private short type;
    private short flags;
    private int size;
    private int offset;

    public BaseRecord() {
    }

    /**
     * The type is read from the field, but flags, size and offset go through their getters, so an
     * override of those getters decides what gets copied. A null source throws
     * NullPointerException.
     */
    public BaseRecord(BaseRecord source) {
        this();
        this.type = source.type;
        this.flags = source.getFlags();
        this.size = source.getSize();
        this.offset = source.getOffset();
    }

    public short getType() {
        return this.type;
    }

    public void setType(short value) {
        this.type = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public byte getLowByte() {
        // The result is a signed byte, so 128 to 255 come back negative; for example, flags 0x00F0
        // give -16.
        return (byte)(this.flags & 255);
    }

    public byte getHighByte() {
        // For example, flags 0x8A05 masked give 0x8A00, shifting right by 8 gives 0x8A, and the
        // cast to byte gives -118.
        return (byte)((this.flags & '\uff00') >> 8);
    }

    public boolean isFlagSet(int flag) {
        boolean result = false;
        // The flag argument is a bit index from 0 to 15. For example, flag 15 tests 0x8000, which
        // is set exactly when the short flags are negative.
        int fl = 1 << flag;
        if ((this.flags & fl) == fl) {
            result = true;
        }

        return result;
    }

    public byte getKind() {
        // Returns the same value as getLowByte.
        return (byte)(this.flags & 255);
    }

    // writes the field directly, without going through setFlags
    public void setFlag(int flag, boolean value) {
        // The read goes through getFlags, so an override is consulted when reading but not when
        // writing.
        short flags = this.getFlags();
        int flagsInt = flags;
        int fl = 1 << flag;
        if (value) {
            flagsInt |= fl;
        } else {
            // For example, clearing bit 15 of 0x8001 leaves 1; the cast back to short keeps only
            // the low 16 bits.
            flagsInt &= ~fl;
        }

        this.flags = (short)flagsInt;
    }

    public void setLowByte(byte value) {
        // -256 keeps bits 8 to 15 and zeroes the low byte. Masking the value with 255 stops a
        // negative byte from sign-extending over the high byte, so -1 ORs in 0x00FF rather than
        // 0xFFFF.
        this.flags = (short)(this.flags & -256);
        this.flags = (short)(this.flags | value & 255);
    }
}
