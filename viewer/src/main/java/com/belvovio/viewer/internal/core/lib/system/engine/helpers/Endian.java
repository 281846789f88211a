/*
 * Swaps byte order with shifts and masks, ignoring any higher bits: reverseInt16 swaps the low two
 * bytes, so 0x1234 becomes 0x3412, and reverseLong swaps the low four, so 0x11223344 becomes
 * 0x44332211.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

public class Endian {
    public static int reverseInt(int value) {
        return (int) (reverseLong(value) & (long) 4294967295L);
    }

    public static long reverseLong(long value) {
        return (((value & 255) << 24) & 4294967295L) | (((value & 65280) << 8) & 4294967295L) | ((value & 16711680) >> 8) | ((value & 4278190080L) >> 24);
    }

    public static short reverseShort(short value) {
        return (short) (reverseInt16(value) & 0xFFFF);
    }

    public static int reverseInt16(int value) {
        return ((value & 255) << 8) | ((value & 65280) >> 8);
    }
}
