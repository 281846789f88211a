/*
 * Reduces four-byte source pixels to 15-bit values in two bytes. It scales the first three bytes
 * to five bits each and ignores the fourth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Rgb32ToRgb16Converter extends PixelConverter {
    private static final int componentMask = 0x1f;
    private static final int bytesPerPixel = 4;

    public Rgb32ToRgb16Converter(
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
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            for (int j = 0; j < width; j++) {
                // The source advances four bytes per pixel but reads only three. Dividing by
                // 8.2258... and adding 0.5 maps 0 to 0, 128 to 16 and 255 to 31. The first byte
                // fills bits 0 to 4, the second bits 5 to 9 and the third bits 10 to 14.
                int pixelStartIndex = j * bytesPerPixel + sourcePixelIndex;
                int rgb16 = componentMask & (int) ((decompressed[pixelStartIndex++] & 255) / 8.225806451612904d + 0.5);

                rgb16 |= (componentMask & (int) ((decompressed[pixelStartIndex++] & 255) / 8.225806451612904d + 0.5))
                        << 5;

                rgb16 |= (componentMask & (int) ((decompressed[pixelStartIndex] & 255) / 8.225806451612904d + 0.5))
                        << 10;

                // The value is stored low byte first, so (255,255,255,x) gives 0xFF,0x7F and
                // (0,0,255,x) gives 0x00,0x7C.
                destinationRow[destinationByteIndex++] = (byte) (rgb16 & 255);
                destinationRow[destinationByteIndex++] = (byte) ((rgb16 & 0xff00) >> 8);
            }
        }
    }
}
