/*
 * Combines several source bytes into each destination byte. Every source byte is looked up in
 * unpackTable, shifted by its slot within the group, and ORed into bitBuffer until the group is
 * full. A group can begin partway through when start is not group-aligned, and a final partial
 * group is written only when the row reaches the region's right edge.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedConverter;

public class IndexedBitUnpackConverter extends ClipRecord {
    /**
     * Instance state: bits left when the last row ends without a flush are ORed into the first
     * output byte of the next call.
     */
    private byte bitBuffer;

    public IndexedBitUnpackConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            ColorTable sourcePalette, Matrix2 sourceMatrix, Rectangle2 region, int destinationBitsPerPixel,
            ColorTable destinationPalette, Matrix2 destinationMatrix, int destinationPaletteSize,
            IndexedConverter indexedConverter, int converterMode) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourcePalette, sourceMatrix, region.copy(),
                destinationBitsPerPixel, destinationPalette, destinationMatrix, destinationPaletteSize,
                indexedConverter, converterMode);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // end is the index of the byte holding the last requested bit, and totalBytes is the
        // number of bytes read per row; for 8 source bits, start 16 and width 3, end is 4 and
        // totalBytes is 3.
        int end = (start + sourceWidth * sourceBitsPerPixel - 1) / 8;
        int totalBytes = end - start / 8 + 1;
        // bitsCount source bytes fill one destination byte, each shifted by a further shift bits.
        // With 8 source bits and 2 destination bits, that is 4 bytes with shifts of 0, 2, 4 and 6;
        // start 16 gives offset 2, so the first byte lands in the slot shifted by 4.
        int bitsCount = sourceBitsPerPixel / destinationBitsPerPixel;
        int bitsPerPixel = bitsCount * 8;
        int shift = 8 / bitsCount;
        int offset = start % bitsPerPixel / 8;
        boolean lastByte = end == (region.getRight() * sourceBitsPerPixel - 1) / 8;

        for (int i = 0; i < sourceHeight; i++) {
            int sourcePosition = sourceOffset + sourceLineSize * i;
            int destinationPosition = i * stridePadding + destinationOffset;
            int j = offset;
            for (int x = 0; x < totalBytes; x++) {
                byte value = source[sourcePosition++];
                byte unpackedValue = (byte) ((unpackTable[value & 0xFF] & 0xFF) >> shift * j);
                bitBuffer |= (byte) (unpackedValue & 0xFF);
                if (++j == bitsCount) {
                    j = 0;
                    destination[destinationPosition++] = bitBuffer;
                    bitBuffer = 0;
                }
            }

            // Flush a partially filled byte at the end of the region
            if (lastByte && j > 0) {
                destination[destinationPosition] = bitBuffer;
                bitBuffer = 0;
            } else if (i < sourceHeight - 1) {
                bitBuffer = 0;
            }
        }
    }
}
