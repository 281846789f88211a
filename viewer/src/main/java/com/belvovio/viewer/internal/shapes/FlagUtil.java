/*
 * Splits an int into a 12-bit high part (0xFFF00000) and a 20-bit low part (0x000FFFFF); for
 * example, withLowBits(0x12345678, 0xABCDE) gives 0x123ABCDE.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Provides high-bit helper operations for flag values.
 */
class FlagUtil {
    static int withLowBits(int flags, int lowBits) {
        return (flags & 0xFFF00000) | (lowBits & 0x000FFFFF);
    }

    /**
     * An expected low part of zero always matches.
     */
    static boolean lowBitsMatch(int flags, int expectedLowBits) {
        int lowBits = expectedLowBits & 0x000FFFFF;
        return (flags & lowBits) == lowBits;
    }

    static boolean sharesHighBits(int flags, int mask) {
        return (flags & 0xFFF00000 & mask) != 0;
    }

    static boolean hasHighFlag(int flags) {
        return (flags & 0xFFF00000 & 0x03000000) != 0;
    }
}
