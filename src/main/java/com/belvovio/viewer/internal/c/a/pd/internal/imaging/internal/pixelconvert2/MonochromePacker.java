/*
 * Packs three-byte pixels into palette indices of destinationBitsPerPixel bits each, filling every
 * output byte from its highest bits down. Each pixel is turned into an opaque ARGB value with the
 * first byte as red and looked up with destinationPalette.findIndex. The index is then ORed into
 * pendingByte, which is written out when full or at the end of a row and then cleared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/// <summary>
/// Adapter for IPixelConverter that performs indexing into indexed pixel format.
/// </summary>
public class MonochromePacker extends PackedIndexedConverter {
    /**
     * Holds the partly filled output byte between pixels. The last pixel of every non-empty row
     * flushes and clears it, so each row starts from 0.
     */
    private byte pendingByte;

    public MonochromePacker(int lineSize, int sourceOffset, int sourceSize,
                            PixelFormat2 sourceFormat, Rectangle2 bounds,
                            PixelFormat2 targetFormat, int destinationOffset,
                            ColorPalette2 destinationPalette, int reservedAdditional) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset, destinationPalette, reservedAdditional);
    }

    @Override
    protected void convertRowIndexed(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                                     int rowCount, byte[] destination, int outputOffset, int stride, int initialShift) {
        for (int yRow = 0; yRow < rowCount; yRow++) {
            int rowBase = sourceOffset + lineSize * yRow; // index into source for current row
            int dstIndex = yRow * stride + outputOffset;
            int shift = initialShift;
            int local = rowBase;
            for (int xPixel = 0; xPixel < rowLength; xPixel++) {
                // assemble ARGB from RGB components (Java has no unsigned byte, mask with 0xFF)
                int r = source[local++] & 0xFF;
                int g = source[local++] & 0xFF;
                int b = source[local++] & 0xFF;
                int a = 0xFF; // no alpha in source
                int argb = (a << 24) | (r << 16) | (g << 8) | b;
                int idx = this.destinationPalette.findIndex(argb);
                // Any index above maxIndex is replaced by defaultIndex before it is shifted into
                // place.
                if (idx > this.maxIndex)
                    idx = this.defaultIndex;
                // Example with 1 bit per pixel and a starting shift of 7: pixels 0..7 land in bits
                // 7..0 of one byte. A 10-pixel row writes two bytes, the second holding pixels 8
                // and 9 in bits 7 and 6 with the rest 0.
                pendingByte |= (byte) (idx << shift);
                shift -= this.destinationBitsPerPixel;
                // The row-end check writes out a partial byte, so no two rows share an output
                // byte.
                if (shift < 0 || xPixel + 1 == rowLength) {
                    shift = this.initialShift;
                    destination[dstIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }
}
