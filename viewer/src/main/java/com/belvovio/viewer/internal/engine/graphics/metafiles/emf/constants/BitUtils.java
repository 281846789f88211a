/*
 * Static bit helpers: getHighByte returns bits 8 to 15, so 0x1234 gives 0x12, and isBitSet16 tests
 * bit 16.
 */
package com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants;

/**
 * Bitwise operation utils.
 */
public class BitUtils {
    public static int getHighByte(int value) {
        return (value & 0xFF00) >> 8;
    }

    public static boolean isBitSet16(int value) {
        return ((value & 65536) > 0);
    }
}
