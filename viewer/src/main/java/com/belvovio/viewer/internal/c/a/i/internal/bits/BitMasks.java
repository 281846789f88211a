/*
 * Static helpers that take the low two bytes of an int apart and test single bits 16 through 21.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bits;

public final class BitMasks {

    public static int lowByte(int i) {
        return i & 0xFF;
    }

    public static int highByte(int i) {
        // Masks before shifting, so highByte(0x1234) is 0x12 and all higher bits are dropped.
        return ((i & 0xFF00) >> 8);
    }

    public static boolean isBit16Set(int i) {
        // Comparing with > 0 works because each mask lies below the sign bit, so a set bit gives a
        // positive result.
        return (i & 0x10000) > 0;
    }

    public static boolean isBit17Set(int i) {
        return (i & 0x20000) > 0;
    }

    public static boolean isBit18Set(int i) {
        return (i & 0x40000) > 0;
    }

    public static boolean isBit19Set(int i) {
        return (i & 0x80000) > 0;
    }

    public static boolean isBit20Set(int i) {
        return (i & 0x100000) > 0;
    }

    public static boolean isBit21Set(int i) {
        return (i & 0x200000) > 0;
    }

    private BitMasks() {
    }
}
