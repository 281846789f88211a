/*
 * Exposes eleven boolean flags, bits 0 through 10 of the inherited ByteFlags storage, as the
 * getter and setter pairs of ChildAnchorRecord. The constructor passes DEFAULT_FLAGS, built by
 * fromBits from the bit indices 0 through 10, to the base class. Each getFlagN and setFlagN
 * delegates to getBit or setBit with the byte index N. The flag number in each method name must
 * therefore match the index it passes, or two flags would share one bit.
 */
package com.belvovio.viewer.internal.shapes3;

public class MathUtils extends ByteFlags implements ChildAnchorRecord {
    MathUtils() {
        // DEFAULT_FLAGS is static, so it is computed before any instance exists, even though it is
        // declared after this constructor.
        super(DEFAULT_FLAGS);
    }

    /**
     * Lists every index that the accessors below use; a new flag needs its index added here as
     * well as its own accessor pair.
     */
    private static final int DEFAULT_FLAGS = fromBits((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5,
            (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10);

    @Override
    public boolean getFlag0() {
        return getBit((byte) 0);
    }

    @Override
    public void setFlag0(boolean value) {
        setBit((byte) 0, value);
    }

    @Override
    public boolean getFlag1() {
        return getBit((byte) 1);
    }

    @Override
    public void setFlag1(boolean value) {
        setBit((byte) 1, value);
    }

    @Override
    public boolean getFlag2() {
        return getBit((byte) 2);
    }

    @Override
    public void setFlag2(boolean value) {
        setBit((byte) 2, value);
    }

    @Override
    public boolean getFlag3() {
        return getBit((byte) 3);
    }

    @Override
    public void setFlag3(boolean value) {
        setBit((byte) 3, value);
    }

    @Override
    public boolean getFlag4() {
        return getBit((byte) 4);
    }

    @Override
    public void setFlag4(boolean value) {
        setBit((byte) 4, value);
    }

    @Override
    public boolean getFlag5() {
        return getBit((byte) 5);
    }

    @Override
    public void setFlag5(boolean value) {
        setBit((byte) 5, value);
    }

    @Override
    public boolean getFlag6() {
        return getBit((byte) 6);
    }

    @Override
    public void setFlag6(boolean value) {
        setBit((byte) 6, value);
    }

    @Override
    public boolean getFlag7() {
        return getBit((byte) 7);
    }

    @Override
    public void setFlag7(boolean value) {
        setBit((byte) 7, value);
    }

    public boolean getFlag8() {
        return getBit((byte) 8);
    }

    @Override
    public void setFlag8(boolean value) {
        setBit((byte) 8, value);
    }

    @Override
    public boolean getFlag9() {
        return getBit((byte) 9);
    }

    @Override
    public void setFlag9(boolean value) {
        setBit((byte) 9, value);
    }

    @Override
    public boolean getFlag10() {
        return getBit((byte) 10);
    }

    @Override
    public void setFlag10(boolean value) {
        // Bit 10 is the highest index passed to fromBits for DEFAULT_FLAGS.
        setBit((byte) 10, value);
    }
}
