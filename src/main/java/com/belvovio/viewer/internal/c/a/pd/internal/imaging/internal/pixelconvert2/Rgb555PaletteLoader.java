/*
 * Builds a table indexed by source byte value whose rows hold the 15-bit encoding of each palette
 * index packed in that byte. Each index takes two bytes, low byte first. IndexedConverter supplies
 * the bit widths, indices per byte and index mask used to unpack each byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/// <summary>
/// Rgb 555 Palette loader.
/// </summary>
public class Rgb555PaletteLoader extends IndexedConverter {

    /**
     * <summary>
     * 00011111 in binary - is a 5-bit mask.
     * </summary>
     */
    private static final int mask5Bits = 0x1F;

    public Rgb555PaletteLoader(int lineSize, int sourceOffset, int sourceSize,
                               PixelFormat2 sourceFormat, Rectangle2 bounds,
                               PixelFormat2 targetFormat, int destinationOffset,
                               ColorPalette2 palette) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset, palette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] colors) {
        byte[][] table = new byte[256][];
        int rowLength = this.destinationBytesPerPixel * this.indicesPerByte;
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[rowLength];
            int offset = 0;
            for (int j = 0; j < this.indicesPerByte; j++) {
                // The first index comes from the highest bits of the byte; with 2 bits per index
                // the shifts run 6, 4, 2, 0.
                int shift = 8 - (j + 1) * sourceBitsPerPixel;
                int index = i >> shift & paletteIndexBits;
                int c = colors[index];
                // Each 8-bit channel is divided by 8.225806451612904 and rounded, so 255 gives 31
                // and 128 gives 16. The color's low byte lands in bits 0-4, its next byte in bits
                // 5-9 and its third byte in bits 10-14, leaving bit 15 at 0.
                int bits = (int) ((c & 0xFF) / 8.225806451612904 + 0.5d) & mask5Bits
                        | (((int) (((c >> 8 & 0xFF) / 8.225806451612904) + 0.5d) & mask5Bits) << 5)
                        | (((int) (((c >> 16 & 0xFF) / 8.225806451612904) + 0.5d) & mask5Bits) << 10);
                table[i][offset++] = (byte) (bits & 0xFF);
                table[i][offset++] = (byte) ((bits & 0xFF00) >> 8);
            }
        }
        return table;
    }
}
