/*
 * Converts between arrays of single bit values, one per byte, and integers built from fixed-width
 * groups of those bits, most significant first. unpackBits and unpackBytes combine the groups, and
 * toBitArray splits a value back into bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.collections3.ArrayList2;

public class BitUnpacker {
    /**
     * Packs each group of bitSize bit values (most significant first) into one integer.
     */
    public static ArrayList2<Integer> unpackBits(byte[] buffer, int bitSize) {
        ArrayList2<Integer> result = new ArrayList2<Integer>();

        for (int i = 0; i < buffer.length; ) {
            // The weight starts at 2^(bitSize-1) and halves per element, and a short final group
            // keeps the high weights. For example, {1,0,1} with bitSize 2 gives 2 and then 2.
            int upperLimit = (1 << (bitSize - 1));
            int accumulatedValue = 0;

            for (int bit = 0; bit < bitSize && buffer.length > i; bit++, i++) {
                accumulatedValue += (buffer[i] & 0xFF) * upperLimit;
                upperLimit >>= 1;
            }
            result.add(accumulatedValue);
        }
        return result;
    }

    public static ArrayList2<Byte> unpackBytes(Byte[] buffer, int bitSize) {
        ArrayList2<Byte> result = new ArrayList2<Byte>();

        for (int i = 0; i < buffer.length; ) {
            int upperLimit = (1 << (bitSize - 1));
            int accumulatedValue = 0;

            for (int bit = 0; bit < bitSize && buffer.length > i; bit++, i++) {
                accumulatedValue += (buffer[i] & 0xFF) * upperLimit;
                upperLimit >>= 1;
            }
            // The cast keeps only the low 8 bits, so groups wider than 8 lose their upper bits.
            result.add((byte) accumulatedValue);
        }
        return result;
    }

    public static byte[] toBitArray(int value, int bitSize) {
        byte[] bits = new byte[bitSize];

        for (int b = 0; b < bitSize; b++) {
            // Element 0 receives the highest bit, so value 5 with bitSize 4 gives {0,1,0,1}.
            bits[b] = (byte) ((value >> (bitSize - b - 1)) & 0x01);
        }
        return bits;
    }
}
