package com.belvovio.viewer.internal.imaging.raster3;

/**
 * Utilities related to alignment.
 */
public class Alignment {
    /**
     * Returns the value rounded up to a 4-byte boundary.
     * The value is treated as an unsigned 32-bit number.
     *
     * @param value The value to check for 4-byte alignment.
     * @return Adjusted value to align to 4 bytes.
     */
    public static long alignToFourBytes(long value) {
        long ret = value;
        // Examples: 5 gets padding 3 and becomes 8. For 8 the padding works out to 4, which means
        // it is already aligned, so the value is returned as it is.
        long paddingAdjustment = 4 - ((value & 0xFFFFFFFFL) % 4 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        // The sum is cut to 32 bits, so 0xFFFFFFFD wraps to 0.
        if ((paddingAdjustment & 0xFFFFFFFFL) != 4)
            ret = (ret & 0xFFFFFFFFL) + (paddingAdjustment & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        return ret;
    }
}
