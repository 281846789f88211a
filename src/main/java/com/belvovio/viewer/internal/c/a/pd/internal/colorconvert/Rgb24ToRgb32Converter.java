/*
 * Widens three-byte source pixels to four bytes each by copying the three bytes in their original
 * order and appending an opaque 0xFF. The base class calls convertRows with the buffers and their
 * strides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb24ToRgb32Converter extends PixelConverter {
    private static final int bytesPerPixel = 3;

    public Rgb24ToRgb32Converter(
            int sourceFormat,
            int destinationFormat,
            int sourceLineSize,
            Matrix2 sourceRowShifts,
            Rectangle2 sourceBounds,
            Matrix2 destinationRowShifts,
            int destinationBitsPerPixel) {
        super(sourceFormat,
                destinationFormat,
                sourceLineSize,
                sourceRowShifts,
                sourceBounds.copy(),
                destinationRowShifts,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] decompressed, int decompressedOffset, int top, int width, int height, byte[] destinationRow, int destinationRowOffset, int destinationRowLength) {
        for (int i = 0; i < height; i++) {
            int sourcePixelIndex = decompressedOffset + i * sourceLineSize;
            // The source advances three bytes per pixel and the destination four, so each
            // destination row needs width * 4 bytes after its offset. Example: 0x10,0x20,0x30
            // becomes 0x10,0x20,0x30,0xFF.
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            int pixelIndex = sourcePixelIndex;
            for (int j = 0; j < width; j++) {
                byte r = decompressed[pixelIndex++];
                byte g = decompressed[pixelIndex++];
                byte b = decompressed[pixelIndex++];

                destinationRow[destinationByteIndex++] = r;
                destinationRow[destinationByteIndex++] = g;
                destinationRow[destinationByteIndex++] = b;
                destinationRow[destinationByteIndex++] = (byte) 0xff;
            }
        }
    }
}
