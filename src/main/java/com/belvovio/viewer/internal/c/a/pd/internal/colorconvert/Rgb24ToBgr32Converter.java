/*
 * Widens three-byte source pixels to four bytes each by reversing the three bytes and appending
 * 0xFF. The base class calls convertRows for each block of rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb24ToBgr32Converter extends PixelConverter {
    private static final int bytesPerPixel = 3;

    public Rgb24ToBgr32Converter(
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
            // Each row is located independently from its stride, so padding at the end of a source
            // or destination line is skipped. Example: 0x10,0x20,0x30 becomes 0x30,0x20,0x10,0xFF,
            // using four destination bytes for three source bytes.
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
