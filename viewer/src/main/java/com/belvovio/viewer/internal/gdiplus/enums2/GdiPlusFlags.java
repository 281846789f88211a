package com.belvovio.viewer.internal.gdiplus.enums2;

/**
 * Helpers for reading EMF+ record flag values.
 */
public class GdiPlusFlags {
    /**
     * Gets an int that contains the second byte of the given flags.
     */
    public static int extractSecondByte(long flags) {
        // Keeps bits 8 to 15, so 0x1234 gives 0x12.
        return ((int) flags & 0xff00) >> 8;
    }

    /**
     * Determines whether bit 16 is set in the given flags.
     */
    public static boolean hasBit16Set(long flags) {
        // The mask is 0x10000, so 0x18001 gives true and 0x8001 gives false.
        return (flags & 0xffffffffL & 0x10000L & 0xffffffffL) > 0;
    }
}
