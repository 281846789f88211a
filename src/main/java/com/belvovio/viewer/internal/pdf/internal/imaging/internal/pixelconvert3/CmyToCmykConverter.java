/*
 * Turns rows of 3-byte pixels into 4-byte C, M, Y, K pixels. Each source byte is inverted into a
 * 0..1 ink amount, the smallest of the three becomes K, and the other inks are rescaled by what K
 * leaves. Source rows start at offsetY plus y times srcLineSize, and destination rows at y times
 * totalStride plus strideOffset.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.numeric.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Converts CMY format to CMYK
 */
@SuppressWarnings({"NumericOverflow", "MismatchedReadAndWriteOfArray"})
public class CmyToCmykConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        for (int y = 0; y < height; y++) {
            int index0 = offsetY + y * srcLineSize;
            int stride = y * totalStride + strideOffset;
            int srcIndex0;
            int destIndex0;
            double c;
            double m;
            double y0;
            double k;

            srcIndex0 = index0;
            destIndex0 = stride;
            for (int x = 0; x < width; x++) {
                c = 1 - ((pixels[srcIndex0++] & 0xff) / 255.0);
                m = 1 - ((pixels[srcIndex0++] & 0xff) / 255.0);
                y0 = 1 - ((pixels[srcIndex0++] & 0xff) / 255.0);
                k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y0);
                // When K is within 0.001 of 1, the other inks are set to 0, which also keeps the
                // divisions below from dividing by a value near zero.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    c = 0;
                    m = 0;
                    y0 = 0;
                } else {
                    // Example: source bytes (255, 128, 0) give c = 0, m of about 0.498, y = 1 and
                    // k = 0, so the output bytes are 0, 127, 255, 0.
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    y0 = (y0 - k) / (1 - k);
                }

                // Clamping to 0..255 before rounding keeps floating-point error from pushing a
                // channel outside byte range.
                bytes[destIndex0++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255 * c)));
                bytes[destIndex0++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255 * m)));
                bytes[destIndex0++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255 * y0)));
                bytes[destIndex0++] = TypeHelper.roundToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255 * k)));
            }
        }
    }
}
