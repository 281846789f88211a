/*
 * Encodes one-bit-per-pixel masks in the layout of a bottom-up bitmap whose rows are padded to a
 * multiple of 32 bits, and decodes them back to a top-down flag array. Both encoders build each
 * padded row, pack it through BitPacker.packBitsOrdered with byte regrouping on, and copy it to
 * its mirrored row position. The decoder reads the trailing bytes of its input and undoes the row
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fq;

public final class PaddedBitmapCodec {

    // Builds a bottom-up mask where fully transparent pixels are set bits.
    public static byte[] packPixels(int[] argb, int width, int height) {
        int paddedWidth = alignTo32(width);
        int bytesPerRow = paddedWidth / 8;

        byte[] result = new byte[paddedByteCount(width, height)];
        // Reused for every row; only the first width entries are overwritten, so the padding bits
        // stay false.
        boolean[] bits = new boolean[paddedWidth];

        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            int col = 0;

            for (int x = 0; x < width; x++) {
                // The arithmetic shift yields zero only when the alpha byte is 0, so any pixel
                // with alpha above 0 leaves its bit clear.
                bits[col++] = (argb[rowStart + x] >> 24) == 0;
            }

            // Row y lands at row height - y - 1; with height 2 and bytesPerRow 4, row 0 is written
            // at byte 4 and row 1 at byte 0.
            int destination = (height - y - 1) * bytesPerRow;
            byte[] packed = BitPacker.packBitsOrdered(bits, true);
            System.arraycopy(packed, 0, result, destination, bytesPerRow);
        }

        return result;
    }

    public static boolean[] unpackPixels(byte[] data, int width, int height) {
        int paddedWidth = alignTo32(width);
        // Mask bytes for the padded size; width 20 and height 16 give 32 * 16 / 8 = 64 bytes.
        int bitCount = paddedWidth * height / 8;
        byte[] trimmed = new byte[bitCount];
        // The mask is expected at the end of data, so only the last bitCount bytes are used, and
        // data must hold at least that many.
        System.arraycopy(data, data.length - bitCount, trimmed, 0, bitCount);

        boolean[] bits = BitPacker.unpackBits(trimmed);
        boolean[][] rows = BitPacker.splitRows(bits, height, width);

        // Rows come back top-down and each keeps only width bits, so the result has width * height
        // entries.
        return BitPacker.joinRows(BitPacker.reverseRows(rows));
    }

    /**
     * bits is read row-major with width entries per row and must hold at least width * height
     * values.
     */
    public static byte[] packBitRows(boolean[] bits, int width, int height) {
        int paddedWidth = alignTo32(width);
        int bytesPerRow = paddedWidth / 8;

        byte[] result = new byte[paddedByteCount(width, height)];

        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            boolean[] row = new boolean[paddedWidth];

            int col = 0;
            for (int x = 0; x < width; x++) {
                row[col++] = bits[rowStart + x];
            }

            int destination = (height - y - 1) * bytesPerRow;
            byte[] packed = BitPacker.packBitsOrdered(row, true);
            System.arraycopy(packed, 0, result, destination, bytesPerRow);
        }

        return result;
    }

    public static int paddedByteCount(int width, int height) {
        return alignTo32(width) * height / 8;
    }

    /**
     * Steps upward one at a time until it reaches a multiple of 32; 20 gives 32, 33 gives 64, and
     * 0 is returned unchanged.
     */
    public static int alignTo32(int value) {
        return value % 32 == 0 ? value : alignTo32(value + 1);
    }

    private PaddedBitmapCodec() {
    }
}
