package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SkipObfuscation;

public class BitUtils {

    public static int swapInt32(int value) {
        return (int) swapBytesLong(value & 0xFFFFFFFFL);
    }

    @SkipObfuscation(enabled = false)
    public static long swapBytesLong(long value) {
        long lower = (value & 0xFFFFFFFFL) & 0xFF & 0xFFFF_FFFFL;
        long higher = (value & 0xFF00) & 0xFFFF_FFFFL;
        long reverse = lower << 24 | higher << 8;
        lower = (value & 0xFFFFFFFFL) & 0xFF0000L & 0xFFFF_FFFFL;
        higher = value & 0xFF000000L & 0xFFFF_FFFFL;
        reverse = reverse | (lower >> 8) | (higher >> 24);
        return reverse & 0xFFFFFFFFL;
    }

    public static short swapInt16(short value) {
        return (short) BitUtils.swapUInt16(value & 0xFFFF);
    }

    @SkipObfuscation(enabled = false)
    public static int swapUInt16(int value) {
        return ((value & 0xFFFF & 0xFF) << 8 | (value & 0xFFFF & 0xFF00) >> 8) & 0xFFFF;
    }

    public static int setFlags(int value, int flags, boolean on) {
        return on ? value | flags : value & ~flags;
    }

    public static boolean hasFlags(int value, int flags) {
        return (value & flags) != 0;
    }

    public static int toggleFlags(int value, int flags) {
        return value ^ flags;
    }

    public static int bitCount(int value) {
        final int M1 = 0x55555555; //binary: 0101...
        final int M2 = 0x33333333; //binary: 00110011..
        final int M3 = 0x0f0f0f0f; //binary:  4 zeros,  4 ones ...
        final int M4 = 0x00ff00ff; //binary:  8 zeros,  8 ones ...
        final int M5 = 0x0000ffff; //binary: 16 zeros, 16 ones ...

        value = (value & M1) + ((value >>> 1) & M1);  //put count of each 2 bits into those 2 bits
        value = (value & M2) + ((value >>> 2) & M2);  //put count of each 4 bits into those 4 bits
        value = (value & M3) + ((value >>> 4) & M3);  //put count of each 8 bits into those 8 bits
        value = (value & M4) + ((value >>> 8) & M4);  //put count of each 16 bits into those 16 bits
        value = (value & M5) + ((value >>> 16) & M5);  //put count of each 32 bits into those 32 bits
        return value;
    }

    public static int bitCount64(long value) {
        final long M1 = 0x5555555555555555L; //binary: 0101...
        final long M2 = 0x3333333333333333L; //binary: 00110011..
        final long M3 = 0x0f0f0f0f0f0f0f0fL; //binary:  4 zeros,  4 ones ...
        final long M4 = 0x00ff00ff00ff00ffL; //binary:  8 zeros,  8 ones ...
        final long M5 = 0x0000ffff0000ffffL; //binary: 16 zeros, 16 ones ...
        final long M6 = 0x00000000ffffffffL; //binary: 32 zeros, 32 ones

        value = (value & M1) + ((value >>> 1) & M1); //put count of each  2 bits into those  2 bits
        value = (value & M2) + ((value >>> 2) & M2); //put count of each  4 bits into those  4 bits
        value = (value & M3) + ((value >>> 4) & M3); //put count of each  8 bits into those  8 bits
        value = (value & M4) + ((value >>> 8) & M4); //put count of each 16 bits into those 16 bits
        value = (value & M5) + ((value >>> 16) & M5); //put count of each 32 bits into those 32 bits
        value = (value & M6) + ((value >>> 32) & M6); //put count of each 64 bits into those 64 bits
        return (int) value;
    }
}
