/*
 * Record whose bit 15 and low byte are accessors over the flags kept by its base class, plus an
 * int value held apart from those flags.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

public final class BitFlagsRecord extends PdfDictionaryBase {
    /**
     * Stored on its own, so setRawValue changes neither bit 15 nor the low bits.
     */
    private int rawValue;

    public BitFlagsRecord(RecordHeader header) {
        super(header);
    }

    public boolean isBit15() {
        return isFlagSet(15);
    }

    public void setBit15(boolean value) {
        setFlag(15, value);
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public int getRawValue() {
        return rawValue;
    }

    public void setRawValue(int value) {
        rawValue = value;
    }
}
