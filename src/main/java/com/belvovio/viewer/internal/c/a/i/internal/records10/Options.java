package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 - E: Enabled, 1 bit
 - L: 6-bit level field, 6 bits
 - H: High, 4 bits
 - L: Low, 4 bits
 */
public class Options extends BasicAllocator {
    /**
     Gets or sets a flags

     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Bit 0 of flags.
     */
    public final boolean isEnabled() {
        return (flags & 1) == 1;
    }

    public final void setEnabled(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            // The 0xFFFE mask clears bit 0 and every bit from 16 upward.
            setFlags(getFlags() & 0xFFFE);
        }
    }

    public final byte getLevel() {
        // Level is bits 2 to 7. Example: flags 0x14 gives level 5.
        return (byte) ((flags & 0xFC) >> 2);
    }

    public final void setLevel(byte value) {
        int levelWithoutHigherBits = TypeHelper.extractBits(value, 6);
        int levelField = levelWithoutHigherBits << 2;
        flags &= ~0xFC;
        flags |= levelField & 0xFCL;
    }

    public final NibblePair getNibbles() {
        // Reads bits 8 to 15. Bits 12 to 15 go to high and bits 8 to 11 go to low. Example: 0x3A00
        // gives high 3 and low 10.
        int highestBits = 0xFF & (flags >> 8);

        NibblePair pair = new NibblePair();
        pair.setLow(0xf & highestBits);
        pair.setHigh(0xf & (highestBits >> 4));
        return pair;
    }

    public final void setNibbles(NibblePair value) {
        int nibblesPair = (value.getHigh() << 4) | value.getLow();
        // Writes high << 4 | low into bits 8 to 15. The mask also clears bit 31.
        flags &= 0x7FFF00FF;
        flags |= nibblesPair << 8;
    }
}
