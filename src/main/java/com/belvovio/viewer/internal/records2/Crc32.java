/*
 * Computes a table-driven, least-significant-bit-first checksum. The shared 256-entry table is
 * filled once, on first construction. Each byte is combined with the low byte of the running state
 * to pick a table entry, and the final state is bit-complemented.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;

public final class Crc32 extends ChecksumBase {
    private static final long[] crcTable = new long[256];
    private static boolean tableBuilt;
    private static long polynomial = 0xEDB88320L;
    private static long seed = 0xFFFFFFFFL;

    public Crc32() {
        super(seed);
        buildTable();
    }

    @Override
    protected long updateCore(byte[] data, int offset, int size, long state) {
        for (int i = offset; (i < offset + size); i++) {
            // The index is the data byte XORed with the state's low byte; for example, a first
            // byte of 0x00 against the seed 0xFFFFFFFF gives index 0xFF.
            long index = TypeCast.toLong(data[i], 6) ^ TypeCast.toLong(TypeCast.toLong(state, 10) & 0xFFL, 10);
            state = TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(state, 10) >> 8, 10) ^ TypeCast.toLong(crcTable[(int) index], 10), 10);
        }
        return state;
    }

    @Override
    protected long transformValue(long result) {
        return ~TypeCast.toLong(result, 10);
    }

    private static void buildTable() {
        if (tableBuilt) {
            return;
        }

        for (long i = 0; TypeCast.toLong(i, 10) < 256; i++) {
            long value = i;
            for (int j = 0; j < 8; ++j) {
                // Each of the eight rounds shifts right and XORs in the polynomial when the bit
                // shifted out was set, so entry 0 stays 0.
                boolean bit = TypeCast.toLong(Long.valueOf(TypeCast.toLong(Long.valueOf(value), 10) & 1L), 10) != 0;
                value = TypeCast.toLong((TypeCast.toLong(value, 10) >> 1), 10);
                if (bit) {
                    value = TypeCast.toLong((TypeCast.toLong(value, 10) ^ TypeCast.toLong(polynomial, 10)), 10);
                }
            }

            crcTable[(int) i] = value;
        }

        tableBuilt = true;
    }
}
