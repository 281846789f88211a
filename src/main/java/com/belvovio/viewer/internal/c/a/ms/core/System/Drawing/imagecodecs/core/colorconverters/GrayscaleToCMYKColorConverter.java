package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts 8-bit grayscale samples to four CMYK bytes per pixel, written in the order C, M, Y, K.
 */
public class GrayscaleToCMYKColorConverter extends ColorConverter {
    public GrayscaleToCMYKColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    /**
     * Source rows step by LineSize and destination rows by dstBytesPerLine, so bytes after each
     * written row keep their prior content.
     */
    @Override
    protected void convert(byte[] src, int byteStart, int bitStart, int samplesCount, int linesCount, byte[] dst, int dstByteStart, int dstBytesPerLine) {
        for (int d = 0; d < linesCount; d++) {
            int lineStart = byteStart + LineSize * d;
            int offset = d * dstBytesPerLine + dstByteStart;
            for (int w = 0; w < samplesCount; w++) {
                byte gray = src[w + lineStart];
                double r = 1d - (double) (gray & 0xFF) / 255d;
                double g = 1d - (double) (gray & 0xFF) / 255d;
                double b = 1d - (double) (gray & 0xFF) / 255d;
                // Since r, g and b hold the same inverted gray value, K equals that value and c, m
                // and y come out zero below.
                double K = msMath.min(msMath.min(msMath.min(1.0, g), b), r);
                double c;
                double m;
                double y;
                // This guards the division: at gray 0, K is 1 and 1 - K would be zero.
                if (msMath.abs(K - 1.0) < 0.001) {
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    c = (g - K) / (1 - K);
                    m = (b - K) / (1 - K);
                    y = (r - K) / (1 - K);
                }

                // Each channel is clamped to 0..255 before the cast. Gray 0 gives the bytes 0,
                // 0, 0, 255.
                dst[offset++] = (byte) (int) (msMath.max(0.0, msMath.min(255.0, c * 255)));
                dst[offset++] = (byte) (int) (msMath.max(0.0, msMath.min(255.0, m * 255)));
                dst[offset++] = (byte) (int) (msMath.max(0.0, msMath.min(255.0, y * 255)));
                dst[offset++] = (byte) (int) (msMath.max(0.0, msMath.min(255.0, K * 255)));
            }
        }
    }
}
