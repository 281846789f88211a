/*
 * Expands three-byte source pixels into four-byte destination pixels: it writes the three source
 * bytes in reverse order, then an opaque 0xFF byte. The base class calls convertRows with the
 * buffers, offsets and strides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb24ToBgr32AlphaConverter extends PixelConverter {
    private static final int bytesPerPixel = 3;

    public Rgb24ToBgr32AlphaConverter(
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
            // The source advances three bytes per pixel and the destination four, so each
            // destination row needs width * 4 bytes after its offset. For example, 0x10,0x20,0x30
            // becomes 0x30,0x20,0x10,0xFF.
            int sourcePixelIndex = decompressedOffset + i * sourceLineSize;
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            int pixelIndex = sourcePixelIndex;
            for (int j = 0; j < width; j++) {
                byte r = decompressed[pixelIndex++];
                byte g = decompressed[pixelIndex++];
                byte b = decompressed[pixelIndex++];

                destinationRow[destinationByteIndex++] = b;
                destinationRow[destinationByteIndex++] = g;
                destinationRow[destinationByteIndex++] = r;
                destinationRow[destinationByteIndex++] = (byte) 0xff;
            }
        }
    }
}
