/*
 * Maps each four-byte source pixel, including its fourth byte, to a palette index and packs the
 * indices into destination bytes at the configured depth. The base class gives packRow the
 * starting shift. Indices are ORed into a buffer byte that is written when full or at a row's end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb32ToIndexed4Converter extends PackedPixelConverter {
    /**
     * Holds the partial destination byte. Because the final column of each row always flushes it,
     * it starts each row at zero.
     */
    private byte packBuffer;

    public Rgb32ToIndexed4Converter(
            int sourceFormat,
            int destinationFormat,
            int sourceLineSize,
            Matrix2 sourceRowShifts,
            Rectangle2 sourceBounds,
            Matrix2 destinationRowShifts,
            int destinationBitsPerPixel,
            ColorTable destinationPalette,
            int destinationBackgroundColorIndex) {
        super(sourceFormat,
                destinationFormat,
                sourceLineSize,
                sourceRowShifts,
                sourceBounds.copy(),
                destinationRowShifts,
                destinationBitsPerPixel,
                destinationPalette,
                destinationBackgroundColorIndex);
    }

    @Override
    protected void packRow(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength, int shift) {
        for (int row = 0; row < height; row++) {
            int index = decompressedOffset + row * sourceLineSize;
            int destinationByteIndex = row * destinationRowLength + destinationRowOffset;
            int currentShift = shift;
            int baseIndex;
            for (int column = 0; column < width; column++) {
                // Each source pixel starts bytesPerRow bytes after the previous one, which is four
                // for a 32-bit source. The offset is computed from the column rather than
                // accumulated.
                baseIndex = index + column * bytesPerRow;

                byte r = decompressed[baseIndex++];
                byte g = decompressed[baseIndex++];
                byte b = decompressed[baseIndex++];
                byte a = decompressed[baseIndex];

                // Unlike the 24-bit variant, the fourth source byte supplies the top eight bits
                // instead of a fixed 0xFF, so it becomes part of the key the palette looks up.
                int rgb = (a & 0xff) << 24 | (b & 0xff) << 16 | (g & 0xff) << 8 | (r & 0xff);

                int paletteIndex = palette.getColorIndex(rgb);
                if (paletteIndex > maxValue) {
                    paletteIndex = fillValue;
                }

                packBuffer = (byte) (packBuffer | (byte) (paletteIndex << currentShift));
                currentShift -= destinationBitsPerPixel;
                // With depth 4, bitShift is 4: column 0 goes in the high nibble and column 1 in
                // the low nibble. The shift then falls to -4 and the byte is written. An odd width
                // leaves the last byte's low nibble zero.
                boolean flushBuffer = currentShift < 0 || column + 1 == width;
                if (flushBuffer) {
                    currentShift = bitShift;
                    destinationRow[destinationByteIndex++] = packBuffer;
                    packBuffer = (byte) 0;
                }
            }
        }
    }
}
