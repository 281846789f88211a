/*
 * Static helpers decode DGN fields from a byte array at a given offset. They read 16-bit integers
 * low byte first and 32-bit integers with their two 16-bit words swapped. They also convert 64-bit
 * reals to IEEE doubles, three-character radix-40 names to text, and zero-terminated byte runs to
 * strings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class DgnBinaryReader {
    /**
     * The word at offset supplies the high 16 bits and the word at offset + 2 the low 16, e.g.
     * words 0x0001 then 0x0002 give 0x00010002 (65538).
     */
    public static long readUInt32(byte[] data, int offset) {
        return (BitConverter2.readUInt16(data, offset + 2) & 0xffff) + ((BitConverter2.readUInt16(data, offset) & 0xffff) << 16);
    }

    public static double readDouble(byte[] data, int offset) {
        // Swaps the two 16-bit words within each 4-byte half, then reads the halves as two 32-bit
        // values.
        byte[] b = new byte[8];
        b[2] = data[offset + 0];
        b[3] = data[offset + 1];
        b[0] = data[offset + 2];
        b[1] = data[offset + 3];
        b[6] = data[offset + 4];
        b[7] = data[offset + 5];
        b[4] = data[offset + 6];
        b[5] = data[offset + 7];

        long low = BitConverter2.readUInt32(b, 0);
        long high = BitConverter2.readUInt32(b, 4);

        // The sign bit stays in place; the 8-bit exponent is rebiased as e - 129 + 1023 (e.g. 129
        // becomes 1023), while 0 stays 0.
        long s = low & 0xFFFFFFFFL & 0x80000000L;
        long e = ((low & 0xFFFFFFFFL) >> 23) & 0xFFL;
        if (e > 0) e = (e - 129) + 1023;
        // Shifting the mantissa right by 3 drops its lowest 3 bits; if any of them was set, bit 0
        // of the result is forced to 1.
        long lostBits = high & 0x7L;
        long f = ((((high & 0xFFFFFFFFL) >> 3) & 0x1FFFFFFFL) | (((low & 0xFFFFFFFFL) << 29) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        if (lostBits > 0) f |= 1;

        // High half of the result: sign, 11-bit exponent at bit 20, and the top 20 mantissa bits.
        long resultHigh = ((((low & 0xFFFFFFFFL) >> 3) & 0xFFFFFL) | ((e << 20) & 0xFFFFFFFFL) | s) & 0xFFFFFFFFL;
        long resultLow = f;

        long result = (TypeHelper.toLong(Long.valueOf(resultHigh), 10) << 32) | TypeHelper.toLong(Long.valueOf(resultLow), 10);
        return BitConverter2.readDouble(BitConverter2.getBytesUInt64(result), 0);
    }

    /**
     * Low byte first: bytes 0x34, 0x12 give 0x1234 (4660); the result is always 0..65535.
     */
    public static int readUInt16(byte[] data, int offset) {
        return (data[offset] & 0xff) + ((data[offset + 1] & 0xff) * 256);
    }

    /**
     * Splits the low 16 bits into three base-40 digits, most significant first, e.g. 1601 = 1·1600
     * + 0·40 + 1 gives "A A". Digits 0 and 29 both give a space, and 30-39 give '0'-'9'. Only the
     * first digit can reach 40, from values of 64000 up, and it then yields the initial char 0.
     */
    public static String radix40ToString(int value) {
        // an out-of-range digit repeats the previous character
        char c = 0;
        char[] str = new char[3];
        int[] divisors = new int[]{40 * 40, 40, 1};
        for (int i = 0; i < 3; i++) {
            int cur = ((value & 0xffff) / divisors[i]) & 0xffff;
            if (cur == 0) {
                c = ' ';
            } else if (cur >= 1 && cur <= 26) {
                c = (char) ((cur - 1) + 'A');
            } else if (cur == 27) {
                c = '$';
            } else if (cur == 28) {
                c = '.';
            } else if (cur == 29) {
                c = ' ';
            } else if (cur >= 30 && cur <= 39) {
                c = (char) ((cur - 30) + '0');
            }
            str[i] = c;
            value = ((value & 0xffff) - ((cur * divisors[i]) & 0xffff)) & 0xffff;
        }
        return Strings.fromChars(str);
    }

    /**
     * Scans from offsetChar to the first zero byte or the array end and decodes the bytes before
     * it with the platform default charset; the zero itself is left out.
     */
    public static String readCString(byte[] data, int offsetChar) {
        int i = offsetChar;
        for (; i < data.length && data[i] != 0; i++)
            ;
        return new String(data, offsetChar, i - offsetChar);
    }
}
