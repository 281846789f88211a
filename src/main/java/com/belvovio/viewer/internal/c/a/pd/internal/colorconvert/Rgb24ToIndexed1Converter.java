/*
 * Maps each three-byte source pixel to a palette index and packs the indices into destination
 * bytes at the configured bit depth. The base class supplies the starting bit shift. packRow
 * combines the pixel's bytes into an int, asks the palette for its index, and ORs that index into
 * a byte buffer. The buffer is written out when it is full or at the end of a row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb24ToIndexed1Converter extends PackedPixelConverter {
    /**
     * Holds the bits gathered for the destination byte in progress. It is cleared after each
     * write, and the last column of a row always writes, so it is empty between rows.
     */
    private byte packBuffer;

    public Rgb24ToIndexed1Converter(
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
            int currentShiftIndex = shift;
            int shiftIndex = index;
            for (int column = 0; column < width; column++) {
                int offset = shiftIndex;

                int rgb = 255 << 24; // Alpha
                byte r = decompressed[offset++];
                byte g = decompressed[offset++];
                byte b = decompressed[offset++];

                // The first source byte goes into the low eight bits and the third into bits 16 to
                // 23, below a fixed 0xFF in the top byte.
                rgb |= (b & 0xff) << 16 | (g & 0xff) << 8 | (r & 0xff);

                int paletteIndex = palette.getColorIndex(rgb);
                // An index above maxValue cannot fit in destinationBitsPerPixel bits, so the
                // background index fillValue is used instead.
                if (paletteIndex > maxValue) {
                    paletteIndex = fillValue;
                }

                packBuffer = (byte) (packBuffer | (byte) (paletteIndex << currentShiftIndex));
                currentShiftIndex -= destinationBitsPerPixel;
                // With depth 1 and a starting shift of 7, pixels fill bits 7 down to 0, and the
                // shift reaching -1 writes the byte. For width 10, the second byte holds two
                // pixels in bits 7 and 6, is written at column 9, and its low bits stay zero.
                boolean flushBuffer = currentShiftIndex < 0 || column + 1 == width;
                if (flushBuffer) {
                    currentShiftIndex = bitShift;
                    destinationRow[destinationByteIndex++] = packBuffer;
                    packBuffer = (byte) 0;
                }

                // The stride between source pixels is bytesPerRow from the base class, which is
                // three for a 24-bit source.
                shiftIndex += bytesPerRow;
            }
        }
    }
}
