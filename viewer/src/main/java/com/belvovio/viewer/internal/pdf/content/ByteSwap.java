/*
 * Static byte reordering: swapLong reverses the low four bytes, so 0x11223344 becomes 0x44332211,
 * and swapInt and swapShort swap the low two, so 0x1234 becomes 0x3412.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ByteSwap {

    public static long swapLong(long v) {
        return ((v & 0xFF) << 24) | ((v & 0xFF00) << 8)
                | ((v & 0xFF0000) >> 8) | ((v & 0xFF000000L) >> 24);
    }

    public static short swapShort(short v) {
        return (short) (swapInt(v) & 0xFFFF);
    }

    public static int swapInt(int v) {
        return (v & 0xFF) << 8 | (v & 0xFF00) >> 8;
    }

}
