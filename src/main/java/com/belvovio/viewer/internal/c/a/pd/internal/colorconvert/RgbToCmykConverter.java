/*
 * Converts four-byte source pixels to four-byte CMYK, using the first three bytes as red, green
 * and blue and skipping the fourth. Each channel is inverted to 0..1, and black is the smallest of
 * the three inverted channels. The remaining colour is divided by the non-black share, then each
 * value is scaled back to a byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class RgbToCmykConverter extends PixelConverter {
    public RgbToCmykConverter(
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
        sourceFormat.getDataFormat();

        for (int i = 0; i < height; i++) {
            int sourcePixelIndex = decompressedOffset + i * sourceLineSize;
            int destinationByteIndex = i * destinationRowLength + destinationRowOffset;
            int pixelStartIndex = sourcePixelIndex;
            for (int j = 0; j < width; j++) {
                byte r = decompressed[pixelStartIndex++];
                byte g = decompressed[pixelStartIndex++];
                byte b = decompressed[pixelStartIndex++];
                // Skips the fourth source byte, so the source advances four bytes per pixel,
                // matching the four bytes written.
                pixelStartIndex++;

                double red = 1.0 - ((int)r & 255) / 255.0;
                double green = 1.0 - ((int)g & 255) / 255.0;
                double blue = 1.0 - ((int)b & 255) / 255.0;

                // Starting from min(1.0, red) keeps k at most 1. The result is the smallest of the
                // three inverted channels.
                double k2 = MathHelper.min(1.0, red);
                k2 = MathHelper.min(k2, green);
                double k = MathHelper.min(k2, blue);

                double c, m, y;
                // When k is within 0.001 of 1, the pixel is black and 1 - k is zero or nearly
                // zero, so c, m and y are set to 0 instead of being divided. Source (0,0,0)
                // therefore gives 0,0,0,255.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    c = m = y = 0.0;
                } else {
                    // For source (255,0,0): red is 0, green 1, blue 1 and k 0, so c is 0, m 1 and
                    // y 1, and the output is 0,255,255,0.
                    c = (red - k) / (1.0 - k);
                    m = (green - k) / (1.0 - k);
                    y = (blue - k) / (1.0 - k);
                }

                // Clamping to 0..255 keeps the narrowing casts below in range. Each cast
                // truncates, so 127.9 becomes 127, and 255 is stored as the byte 0xFF.
                c = MathHelper.max(0.0, MathHelper.min(255.0, 255 * c));
                m = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * m));
                y = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * y));
                k = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k));

                destinationRow[destinationByteIndex++] = (byte) c;
                destinationRow[destinationByteIndex++] = (byte) m;
                destinationRow[destinationByteIndex++] = (byte) y;
                destinationRow[destinationByteIndex++] = (byte) k;
            }
        }
    }
}
