/*
 * Static bit readers: getHighByte returns bits 8 to 15, so 0x4001 gives 0x40, and hasExtendedFlag
 * tests bit 16.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

public class RecordBits {
    public static int getHighByte(int value) {
        return (value & 0xFF00) >> 8;
    }

    public static boolean hasExtendedFlag(int dataFlags) {
        return (dataFlags & 0x10000) > 0;
    }
}
