/*
 * Computes a table-driven, most-significant-bit-first checksum with seed 0 and no final transform.
 * The shared table is built once. Each byte is XORed with the top byte of the running state to
 * pick an entry, which is then mixed into the state shifted left by 8.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;

public final class Crc32Forward extends ChecksumBase {
    private static final long[] crcTable = new long[256];
    private static boolean tableBuilt;
    private static long polynomial = 0xAF;
    private static long seed = 0x00000000;

    public Crc32Forward() {
        super(seed);
        buildTable();
    }

    @Override
    protected long updateCore(byte[] data, int offset, int size, long state) {
        for (int i = offset; (i < offset + size); i++) {
            // With seed 0, a run of zero bytes keeps the state at 0, because index 0 selects
            // table[0], which is 0.
            long index = TypeCast.toLong(data[i], 6) ^ TypeCast.toLong(TypeCast.toLong(state, 10) >> 24, 10);
            state = TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(state, 10) << 8, 10) ^ TypeCast.toLong(crcTable[(int) index], 10), 10);
        }
        return state;
    }

    private static void buildTable() {
        if (tableBuilt) {
            return;
        }

        for (long i = 0; TypeCast.toLong(i, 10) < 256; i++) {
            long value = TypeCast.toLong(TypeCast.toLong(i, 10) << 24, 10);
            for (int j = 0; j < 8; ++j) {
                // Each entry starts with i in bits 24 to 31, and bit 31 decides whether the
                // polynomial is XORed in after the left shift.
                boolean bit = TypeCast.toLong(Long.valueOf(TypeCast.toLong(Long.valueOf(value), 10) & 0x80000000L), 10) != 0;
                value = TypeCast.toLong((TypeCast.toLong(value, 10) << 1), 10);
                if (bit) {
                    value = TypeCast.toLong((TypeCast.toLong(value, 10) ^ TypeCast.toLong(polynomial, 10)), 10);
                }
            }

            crcTable[(int) i] = value;
        }

        tableBuilt = true;
    }
}
