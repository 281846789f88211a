/*
 * Exposes ten boolean settings, numbered 0 to 9, as getter and setter pairs over one packed bit
 * field inherited from ByteFlags. Each pair reads and writes only the bit with its own number, so
 * flag 3 maps to bit 3. No other state is kept here, and reads and writes of different flags never
 * touch each other's bits.
 */
package com.belvovio.viewer.internal.shapes3;

public class BooleanFlags extends ByteFlags implements Settings3 {
    // Bits 0 to 9 are all in use.
    private static final int allFlags = fromBits((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9);

    /* package */ BooleanFlags() {
        // The mask covering bits 0 to 9 is built once in the static field and handed to the
        // superclass on every construction.
        super(allFlags);
    }

    @Override
    public boolean isFlag0() {
        return getBit((byte) 0);
    }

    @Override
    public void setFlag0(boolean value) {
        // Any new flag needs both its bit added to allFlags and a new accessor pair that follows
        // this same pattern with its own bit number.
        setBit((byte) 0, value);
    }

    @Override
    public boolean isFlag1() {
        return getBit((byte) 1);
    }

    @Override
    public void setFlag1(boolean value) {
        setBit((byte) 1, value);
    }

    @Override
    public boolean isFlag2() {
        return getBit((byte) 2);
    }

    @Override
    public void setFlag2(boolean value) {
        setBit((byte) 2, value);
    }

    @Override
    public boolean isFlag3() {
        return getBit((byte) 3);
    }

    @Override
    public void setFlag3(boolean value) {
        setBit((byte) 3, value);
    }

    @Override
    public boolean isFlag4() {
        return getBit((byte) 4);
    }

    @Override
    public void setFlag4(boolean value) {
        setBit((byte) 4, value);
    }

    public boolean isFlag5() {
        return getBit((byte) 5);
    }

    @Override
    public void setFlag5(boolean value) {
        setBit((byte) 5, value);
    }

    @Override
    public boolean isFlag6() {
        return getBit((byte) 6);
    }

    @Override
    public void setFlag6(boolean value) {
        setBit((byte) 6, value);
    }

    @Override
    public boolean isFlag7() {
        return getBit((byte) 7);
    }

    @Override
    public void setFlag7(boolean value) {
        setBit((byte) 7, value);
    }

    public boolean isFlag8() {
        return getBit((byte) 8);
    }

    @Override
    public void setFlag8(boolean value) {
        setBit((byte) 8, value);
    }

    public boolean isFlag9() {
        return getBit((byte) 9);
    }

    @Override
    public void setFlag9(boolean value) {
        setBit((byte) 9, value);
    }
}
