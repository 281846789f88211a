/*
 * Carries a record's type, flags, size and offset, with bit-level access to the 16-bit flags:
 * single bits by number, and the low and high bytes separately. The copy constructor takes all
 * four fields from another header.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interfaces.Sized;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public class RecordHeader extends ImagePath implements Sized {
    private short type;
    private short flags;
    private int size;
    private int offset;

    public RecordHeader() {
    }

    /**
     * record must be non-null. type is read from the field, while flags, size and offset go
     * through getters, which a subclass may override.
     */
    public RecordHeader(RecordHeader record) {
        this();
        type = record.type;
        flags = record.getFlags();
        size = record.getSize();
        offset = record.getOffset();
    }

    public short getType() {
        return type;
    }

    public void setType(short value) {
        type = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int value) {
        size = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public byte getLowByte() {
        return (byte) (flags & 0xff);
    }

    public void setLowByte(byte value) {
        // Clears the low byte, then ORs in the new one. Masking value with 0xff keeps a negative
        // byte from sign-extending, so (byte)0x80 adds 0x0080, not 0xFF80.
        flags &= 0xff00;
        flags |= (value & 0xff);
    }

    public byte getHighByte() {
        // flags is sign-extended to int, and masking before the shift drops those upper bits; for
        // example, flags 0xAB12 gives 0xAB.
        return (byte) ((flags & 0xff00) >> 8);
    }

    public void setHighByte(byte value) {
        // Keeps the low byte and places value in bits 8 to 15; the compound assignment narrows the
        // result back to short.
        flags &= 0xff;
        flags |= ((value & 0xff) << 8);
    }

    public boolean isFlagSet(int bitNumber) {
        boolean result = false;
        // Meant for bitNumber 0 to 15; 15 builds 0x8000, which still matches a set top bit because
        // flags is sign-extended. For numbers from 16 to 31, the same sign extension makes the
        // result follow bit 15.
        int flag = 1 << bitNumber;
        if ((flags & flag) == flag) {
            result = true;
        }
        return result;
    }

    public byte getFlagsLowByte() {
        // Returns the same value as getLowByte: bits 0 to 7 of flags.
        return (byte) (flags & 0xff);
    }

    // Sets or clears a single bit of the flags word.
    public void setFlag(int bitNumber, boolean value) {
        int flag = 1 << bitNumber;
        // This local shadows the field. The result is narrowed to short when stored, so setting a
        // bit above 15 has no effect.
        int flags = getFlags();

        if (value)
            flags |= flag;
        else
            flags &= ~flag;

        this.flags = (short) flags;
    }

    public void setFlagsLowByte(byte value) {
        // Same steps as setLowByte: clear bits 0 to 7, then OR in the masked byte.
        flags &= 0xff00;
        flags |= (value & 0xff);
    }
}
