/*
 * Pairs a plain int value with two parts of the flag word: the low byte through the byte-value
 * accessors, and bit 15 as a boolean.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

public class ByteFlagRecord extends ParseException2 {
    private int value;

    public ByteFlagRecord(BaseRecord data) {
        super(data);
    }

    /**
     * The byte is signed: for flag word 0x80FF this returns -1, not 255.
     */
    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        // Bits 0 to 7 are cleared before the new byte is merged in.
        super.setByteValue(value);
    }

    public final boolean isFlagSet() {
        return getFlag(15);
    }

    public final void setFlagSet(boolean value) {
        setFlag(15, value);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
