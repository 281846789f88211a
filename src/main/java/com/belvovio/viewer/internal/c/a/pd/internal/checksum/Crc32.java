/*
 * Computes a CRC-32 checksum over the first count bytes of a ByteSource's data array. Only the
 * static computeCrc does work; the constructors and init keep no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.checksum;

import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;

public class Crc32 extends BaseProcessor {
    public Crc32(EmptyOptions options) {}
    public Crc32() { init(this);}
    protected static void init(Crc32 crc){
    }
    public static int computeCrc(ByteSource source) {
        // The register starts at all ones and is inverted on return, as CRC-32 requires. An empty
        // source therefore returns ~(-1) = 0.
        int value = -1;
        byte[] array = source.data;
        int i = 0;
        int length = source.count;
        // bitwise CRC-32 with the reflected polynomial, eight steps per byte
        while (i < length)
        {
            // Only the low byte of the register, XORed with the input byte, goes through the eight
            // shift steps. In each step -(bits & 1) is all ones or zero, so the polynomial is
            // XORed in only when the bit shifted out was 1.
            int bits = ((value ^ (array[i++] & 255))) & 255;
            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);

            bits = bits >>> 1 ^ (-(bits & 1) & 0xEDB88320);
            // The register's upper 24 bits move down a byte and absorb the reduced byte.
            value = value >>> 8 ^ bits;
        }
        return ~value;
    }
}
