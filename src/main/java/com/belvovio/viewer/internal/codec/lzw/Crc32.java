/*
 * Computes a running CRC-32 over byte ranges with a 256-entry lookup table, built once from the
 * reflected polynomial 0xEDB88320, and counts the bytes fed in. The register starts at all ones
 * and is complemented only when read, so getCrcValue can be called between updateCrc calls without
 * disturbing later updates.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpIoException;

class Crc32 {
    /**
     * Entry i holds byte value i after eight shift-and-XOR steps, so each input byte costs one
     * lookup.
     */
    private static final long[] CRC_TABLE = new long[256];

    static {
        long c;
        long polynomial = 0xEDB88320L;

        for (long i = 0; i < 256; i++) {
            c = i;

            // Runs exactly eight times, once per bit; the 0xffffffff masks keep every value within
            // 32 bits of the long.
            for (long k = 8; (k & 0xffffffffL) > 0; k--) {
                if ((c & 0xffffffffL & 1 & 0xffffffffL) == 1) {
                    c = ((c & 0xffffffffL) >> 1 ^ polynomial) & 0xffffffffL;
                } else {
                    c = (c & 0xffffffffL) >> 1 & 0xffffffffL;
                }
            }

            CRC_TABLE[(int) i] = c;
        }
    }

    private long crc = 0xffffffffL;
    private long totalLength;

    public final int getCrcValue() {
        return (int) (~(crc & 0xffffffffL) & 0xffffffffL);
    }

    public final long getTotalLength() {
        return totalLength;
    }

    public final void updateCrc(byte[] data, int dataOffset, int dataLength) {
        if (data == null) {
            throw new XmpIoException("The data buffer must not be null.");
        }

        long c = crc;

        final long[] crcTable = Crc32.CRC_TABLE;
        for (int n = 0; n < dataLength; n++) {
            // The low 8 bits of the register XORed with the byte select a table entry, which is
            // XORed with the register shifted right by 8.
            c = (crcTable[(int) (((data[dataOffset + n] & 0xff) ^ c) & 0xffL)] ^ ((c & 0xffffffffL) >> 8)) & 0xffffffffL;
        }

        crc = c;
        totalLength += dataLength;
    }
}
