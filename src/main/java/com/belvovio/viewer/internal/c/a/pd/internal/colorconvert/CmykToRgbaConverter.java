/*
 * Turns each source byte into a four-byte output pixel using floating-point arithmetic, one row at
 * a time. Source rows start sourceLineSize bytes apart and destination rows stridePadding bytes
 * apart. Values are scaled to 0..1, combined, then scaled back to 0..255 and clamped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class CmykToRgbaConverter extends PixelConverter {
    public CmykToRgbaConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        for (int i = 0; i < sourceHeight; i++) {
            int sourcePosition = sourceOffset + sourceLineSize * i;
            int destinationPosition = i * stridePadding + destinationOffset;
            for (int j = 0; j < sourceWidth; j++) {
                byte sourceByte = source[j + sourcePosition];
                double c = (sourceByte & 0xFF) / 255.0;
                double m = (sourceByte & 0xFF) / 255.0;
                double y = (sourceByte & 0xFF) / 255.0;
                // k is the smallest of c, m, y and 1, so it stays in 0..1, and none of m - k, y -
                // k or c - k below can be negative.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1, m), y), c);

                double red = 0;
                double green = 0;
                double blue = 0;

                // When k is within 0.001 of 1, the pixel is set to black instead of dividing by
                // the tiny 1 - k; a source byte of 0xFF gives k = 1 and the output 0, 0, 0, 255.
                if (MathHelper.abs(k - 1) < 0.001) {
                    red = 0;
                    green = 0;
                    blue = 0;
                } else {
                    red = (m - k) / (1 - k);
                    green = (y - k) / (1 - k);
                    blue = (c - k) / (1 - k);
                }

                // Each channel is clamped to 0..255 before the narrowing cast, so 255 becomes byte
                // 0xFF rather than overflowing; the fourth byte carries 255 * k.
                destination[destinationPosition++] = (byte) (MathHelper.max(0, MathHelper.min(255, 255 * red)));
                destination[destinationPosition++] = (byte) (MathHelper.max(0, MathHelper.min(255, 255 * green)));
                destination[destinationPosition++] = (byte) (MathHelper.max(0, MathHelper.min(255, 255 * blue)));
                destination[destinationPosition++] = (byte) (MathHelper.max(0, MathHelper.min(255, 255 * k)));
            }
        }
    }
}
