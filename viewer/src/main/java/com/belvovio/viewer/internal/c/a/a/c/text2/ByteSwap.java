/*
 * Reverses the byte order of 16-bit and 32-bit values; swapInt64 works only on the low four bytes
 * and returns them in the low 32 bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.text2;

public class ByteSwap {

    public static int swapInt32(int i) {
        // Masking with 0xFFFFFFFFL stops sign extension, so 0x11223344 becomes 0x44332211.
        return (int) swapInt64((long) (i & 0xFFFFFFFFL));
    }

    public static long swapInt64(long i) {
        long n1 = i;
        long n2 = 0;
        n2 = (n1 << 24) & 0xff000000;
        n2 = n2 | ((n1 << 8) & 0x00ff0000);
        n2 = n2 | ((n1 >> 8) & 0x0000ff00);
        n2 = n2 | ((n1 >> 24) & 0x000000ff);
        return n2 & 0xffffffffL;
    }

    public static short swapInt16Short(short i) {
        return (short) swapInt16(i & 0xffff);
    }

    /**
     * Only the low two bytes are kept: 0x1234 becomes 0x3412, and any higher bits are dropped.
     */
    public static int swapInt16(int i) {
        int n1 = i;
        int n2 = 0;
        n2 = (n1 & 0xff) << 8;
        n2 = n2 | ((n1 & 0xff00) >> 8);
        return n2;
    }

}
