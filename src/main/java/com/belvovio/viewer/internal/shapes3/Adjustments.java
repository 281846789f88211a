/*
 * Stores paragraph settings as single bits on a ByteFlags base: each getter and setter pair reads
 * or writes one fixed bit index (0, 13, 1, 3, 4 or 5) through getBit and setBit, and the
 * constructor seeds the base with the value fromBits computes from those same six indexes.
 */
package com.belvovio.viewer.internal.shapes3;

public class Adjustments extends ByteFlags implements ParagraphSettings {
    private static final int DEFAULT_FLAGS = fromBits((byte) 0, (byte) 13, (byte) 1, (byte) 3, (byte) 4, (byte) 5);

    /**
     * Package-private, so only this package creates instances; ContainerBase builds one for each
     * container as its owner record.
     */
    Adjustments() {
        super(DEFAULT_FLAGS);
    }

    @Override
    public boolean isFlag0() {
        return getBit((byte) 0);
    }

    @Override
    public void setFlag0(boolean value) {
        setBit((byte) 0, value);
    }

    public boolean isFlag13() {
        return getBit((byte) 13);
    }

    @Override
    public void setFlag13(boolean value) {
        setBit((byte) 13, value);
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
}
