/*
 * Converts rows of three-byte source pixels by writing each pixel's three bytes in reverse order,
 * so the first and third bytes trade places and the middle byte stays. The base class drives this
 * through convertRows, passing in the source and destination buffers with their offsets and line
 * strides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Bgr24ToRgb24Converter extends PixelConverter {
    private static final int bytesPerPixel = 3;

    public Bgr24ToRgb24Converter(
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
            // Source rows start sourceLineSize bytes apart and destination rows start
            // destinationRowLength bytes apart. Within a row, both sides advance three bytes per
            // pixel, so a pixel 0x10,0x20,0x30 becomes 0x30,0x20,0x10.
            int sourcePixelIndex = decompressedOffset + i * sourceLineSize;
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            int pixelStartIndex = sourcePixelIndex;
            for (int j = 0; j < width; j++) {
                byte b = decompressed[pixelStartIndex++];
                byte g = decompressed[pixelStartIndex++];
                byte r = decompressed[pixelStartIndex++];

                destinationRow[destinationByteIndex++] = r;
                destinationRow[destinationByteIndex++] = g;
                destinationRow[destinationByteIndex++] = b;
            }
        }
    }
}
