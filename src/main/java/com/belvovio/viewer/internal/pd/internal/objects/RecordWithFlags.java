/*
 * Record that sets its type to 0x4008 on construction and splits the base flags into bit 15, a
 * seven-bit field in bits 8 to 14, and the low byte. It also holds an int number and a
 * ValueRecordBase reference.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ValueRecordBase;

public final class RecordWithFlags extends PdfScalarBase {
    private int number;
    private ValueRecordBase valueRecord;

    public RecordWithFlags(RecordHeader header) {
        super(header);
        // Called after super(header), so this fixed type is applied last.
        setType((short) 0x4008);
    }

    public boolean isBit15() {
        return isFlagSet(15);
    }

    public void setBit15(boolean value) {
        setFlag(15, value);
    }

    // Bits 8 to 14 of the flags.
    public byte getHighBits() {
        // Example: flags 0xFF34 masks to 0x7F00 and yields 0x7F; bit 15 never appears in the
        // result.
        return (byte) ((getFlags() & 0x7f00) >> 8);
    }

    public void setHighBits(byte value) {
        // Clears bits 8 to 14, then ORs in value shifted left by 8. Bit 7 of value lands on bit
        // 15, so 0x80 or higher also sets bit 15, although setting 0x7F or below leaves bit 15 as
        // it was.
        setFlags((short) (getFlags() & ~(0x7f00)));
        setFlags((short) (getFlags() | (((value & 0xff) << 8) & 0xffff)));
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ValueRecordBase getValueRecord() {
        return valueRecord;
    }

    public void setValueRecord(ValueRecordBase valueRecord) {
        this.valueRecord = valueRecord;
    }
}
