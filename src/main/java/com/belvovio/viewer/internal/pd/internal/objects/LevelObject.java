package com.belvovio.viewer.internal.pd.internal.objects;

/**
 * Stores a level in flag bits 1 to 7.
 */
public final class LevelObject extends PdfNumberBase {

    public LevelObject(RecordHeader header) {
        super(header);
    }

    public byte getLevel() {
        // Bits 1 to 7 hold the level and bit 0 is a separate flag. For example, flags 0x000B give
        // level 5 with flag 0 set.
        return (byte) ((getFlags() & 0x00FE) >> 1);
    }

    public void setLevel(byte value) {
        //Reset the current Level setting, preserving the other bits
        setFlags((short) (getFlags() & 0xFF01/*1111 1111 0000 0001*/));

        // Shift the level past bit 0. For example, level 5 adds 0x000A to the flags.
        int newFlags = getFlags() | ((value & 0xFF) << 1) & 0xFFFF;
        setFlags((short) newFlags);
    }

    public boolean isFlag0() {
        return isFlagSet(0);
    }

    public void setFlag0(boolean value) {
        setFlag(0, value);
    }
}
