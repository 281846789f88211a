/*
 * Computes a table-driven CRC-32 over byte ranges and keeps a running count of the bytes fed in.
 * The 256-entry table is built once in a static block and shared by all instances.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.shared.lib.engine.system.exceptions.ArgumentException2;

class Crc32 {
    private static final long[] crcTable;

    private long crc;
    private long length;

    static {
        // This is the reflected CRC-32 polynomial. Entry j is byte j run through 8 shift-and-xor
        // steps.
        long polynomial = 0xedb88320L;
        crcTable = new long[256];

        for (long j = 0; j < 256; ++j) {
            long r = j;
            for (long i = 8; i > 0; --i) {
                if ((r & 1) == 1L) {
                    r = (r >> 1) ^ polynomial;
                } else {
                    r >>= 1;
                }
            }
            crcTable[(int)j] = r;
        }
    }

    /**
     * Each byte is xored with the low byte of crc to pick a table entry, which is then xored into
     * crc shifted right by 8. Values stay within 32 bits. A null buffer throws instead of being
     * skipped.
     */
    public void update(byte[] buffer, int position, int length) {
        if (buffer == null) {
            throw new ArgumentException2("CompressorException: The data buffer must not be null.");
        }
        for (int i = 0; i < length; ++i) {
            crc = (crc >> 8) ^ crcTable[(int)(((buffer[position + i]) & 0xFF) ^ (crc & 0x000000FF))];
        }
        this.length += length;
    }

}
