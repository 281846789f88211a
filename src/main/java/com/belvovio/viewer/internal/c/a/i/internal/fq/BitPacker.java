/*
 * Converts between boolean bit arrays and byte arrays, and splits, joins and reverses rows of bits
 * for PaddedBitmapCodec's padded masks. Packing can first regroup bits eight at a time through
 * packChunks. Unpacking expands each byte, low bit first, and hands each group of eight to bB.a
 * before appending it. The row helpers let callers undo the bottom-up row order of a mask and drop
 * the padding at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fq;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.bB;
import com.belvovio.viewer.internal.c.a.i.internal.lr.g;
import com.belvovio.viewer.internal.collections.dictionary.i;

public final class BitPacker {

    public static byte[] packBits(boolean[] bits) {
        return packBitsOrdered(bits, false);
    }

    /**
     * When packInBytes is true, packChunks runs first, so any trailing bits beyond the last full
     * group of eight are left out.
     */
    public static byte[] packBitsOrdered(boolean[] bits, boolean packInBytes) {
        com.belvovio.viewer.internal.c.a.i.internal.lq.c vector = new com.belvovio.viewer.internal.c.a.i.internal.lq.c(
                packInBytes ? packChunks(bits) : bits);

        // Sized by integer division, so the result holds bits.length / 8 bytes; 20 bits give 2
        // bytes.
        byte[] buffer = new byte[bits.length / 8];
        vector.a(buffer, 0);

        return buffer;
    }

    public static boolean[] unpackBits(byte[] bytes) {
        com.belvovio.viewer.internal.c.a.i.internal.lj.a writer = new com.belvovio.viewer.internal.c.a.i.internal.lj.a(
                bytes.length * 8);
        // One scratch array is refilled for every byte.
        boolean[] temp = new boolean[8];

        // Each byte contributes eight flags, index 0 from mask 1 up to index 7 from mask 128, so
        // the result has bytes.length * 8 entries.
        for (byte b : bytes) {
            temp[0] = (b & 1 & 0xff) != 0;
            temp[1] = (b & 2 & 0xff) != 0;
            temp[2] = (b & 4 & 0xff) != 0;
            temp[3] = (b & 8 & 0xff) != 0;
            temp[4] = (b & 16 & 0xff) != 0;
            temp[5] = (b & 32 & 0xff) != 0;
            temp[6] = (b & 64 & 0xff) != 0;
            temp[7] = (b & 128 & 0xff) != 0;

            bB.a(temp);
            writer.b(temp);
        }

        return writer.e();
    }

    public static boolean[] joinRows(boolean[][] rows) {
        com.belvovio.viewer.internal.c.a.i.internal.lj.a writer = new com.belvovio.viewer.internal.c.a.i.internal.lj.a(200);

        for (boolean[] row : rows) {
            writer.b(row);
        }

        return writer.e();
    }

    /**
     * Row i starts at i * step, where step is bits.length / rowCount, and only its first rowWidth
     * bits are kept; 512 bits split into 16 rows of width 20 use a step of 32 and skip 12 padding
     * bits per row.
     */
    public static boolean[][] splitRows(boolean[] bits, int rowCount, int rowWidth) {
        boolean[][] rows = new boolean[rowCount][];
        int step = bits.length / rowCount;

        for (int i = 0; i < rowCount; i++) {
            rows[i] = new boolean[rowWidth];
            System.arraycopy(bits, i * step, rows[i], 0, rowWidth);
        }

        return rows;
    }

    /**
     * Returns the same array instance it was given, after passing it to bB.a.
     */
    public static boolean[] reverseBitOrder(boolean[] bits) {
        bB.a(bits);
        return bits;
    }

    /**
     * Collects the row references into a list, reverses their order and copies them out as a new
     * outer array.
     */
    public static boolean[][] reverseRows(boolean[][] rows) {
        i<boolean[]> list = new i<>();

        for (boolean[] row : rows) {
            list.addItem(row);
        }

        list.reverse();

        return (boolean[][]) list.toArray(new boolean[0][0]);
    }

    // Reverses the bit order inside each complete group of eight bits.
    private static boolean[] packChunks(boolean[] bits) {
        com.belvovio.viewer.internal.c.a.i.internal.lj.a writer = new com.belvovio.viewer.internal.c.a.i.internal.lj.a(
                bits.length);
        g<Boolean> stack = new g<>(8);
        int index = 0;

        // The condition admits only complete groups; with 20 bits, groups start at 0 and 8, and
        // the last 4 bits are not written.
        while (index <= bits.length - 8) {
            for (int chunkIndex = 0; chunkIndex < 8; chunkIndex++) {
                stack.b(bits[index++]);
            }

            for (Boolean bit : (Boolean[]) stack.a(new Boolean[0])) {
                writer.d(bit.booleanValue());
            }

            // Clears the stack so the next group starts empty.
            stack.j();
        }

        return writer.e();
    }

    private BitPacker() {
    }
}
