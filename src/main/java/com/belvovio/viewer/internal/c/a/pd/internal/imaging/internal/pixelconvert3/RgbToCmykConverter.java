/*
 * Writes four bytes per pixel from one source byte per pixel, row by row. That single byte feeds
 * all three inverted terms, so they are equal. The cyan, magenta and yellow parts then compute to
 * 0, and only the fourth byte varies, as 255 minus the source value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.NumericConversions;

/**
 * Converts RGB8 image to Cmyk 32.
 */
public class RgbToCmykConverter extends PixelConverterBase {

    /** {@inheritDoc} */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            for (int i = 0; i < pixels; i++) {
                byte a = srcData[i + srcByteCnt];
                double r1 = 1.0 - (double) (a & 0xff) / 255.0;
                double g1 = 1.0 - (double) (a & 0xff) / 255.0;
                double b1 = 1.0 - (double) (a & 0xff) / 255.0;

                // k is the smallest inverted term, which here equals each of them. A source byte
                // of 51 gives terms of 0.8 and a k of 0.8.
                double k = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(1.0, g1), b1), r1);

                double cyanPart = 0;
                double magentaPart = 0;
                double yellowPart = 0;
                // Skips the division when k is within 0.001 of 1, which happens only for a source
                // byte of 0, where 1 - k would be zero. The parts then stay 0.
                if (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.abs(k - 1.0) >= 0.001) {
                    cyanPart = (g1 - k) / (1 - k);
                    magentaPart = (b1 - k) / (1 - k);
                    yellowPart = (r1 - k) / (1 - k);
                }

                // k is scaled to the byte range here but written last, after the three color
                // bytes; 0.8 becomes 204.
                k = 255.0 * k;

                // Each part is clamped to 0..255 before convertToByte, and the output order is
                // cyan, magenta, yellow, then k.
                double c = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255, 255 * cyanPart));
                dstData[dstByteCnt++] = NumericConversions.convertToByte(c);

                double m = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255, 255 * magentaPart));
                dstData[dstByteCnt++] = NumericConversions.convertToByte(m);

                double y = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255, 255 * yellowPart));
                dstData[dstByteCnt++] = NumericConversions.convertToByte(y);

                k = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0,
                        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, k));
                dstData[dstByteCnt++] = NumericConversions.convertToByte(k);
            }
        }
    }

}
