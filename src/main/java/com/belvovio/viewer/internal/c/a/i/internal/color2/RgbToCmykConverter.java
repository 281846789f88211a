/*
 * Converts 3-byte pixels to 4-byte CMYK-style values in floating point. Each input byte is
 * inverted to a 0..1 amount. The smallest amount becomes black, and the other three are rescaled
 * by what black leaves. Results are clamped to 0..255 and written with the value from the third
 * input byte first and black last.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class RgbToCmykConverter extends PixelConverter {
    public RgbToCmykConverter(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize) {
        super(
                width,
                height,
                srcLineSize,
                srcFormat,
                sourceRect.copy(),
                destFormat,
                destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] source, int sourceOffset, int srcStride, int startOffset, int length,
            byte[] destination, int destinationOffset, int destinationStride) {
        for (int i = 0; i < length; i++) {
            // Rows are spaced by the inherited srcLineSize, and srcStride is not read.
            int readPtr = sourceOffset + srcLineSize * i;
            int position = i * destinationStride + destinationOffset;
            for (int j = readPtr; j < readPtr + startOffset * 3; ) {
                byte r = source[j++];
                byte g = source[j++];
                byte b = source[j++];

                // An input of 0 gives 1.0 and 255 gives 0.0, so each amount stays within 0..1.
                double c = 1 - (r & 0xff) / 255d;
                double m = 1 - (g & 0xff) / 255d;
                double yel = 1 - (b & 0xff) / 255d;

                // kk is the smallest of the three amounts. The innermost Min with 1 never lowers
                // it, since each amount is at most 1.
                double kk = MathHelper.Min(MathHelper.Min(MathHelper.Min(1, yel), m), c);

                double cc;
                double cm;
                double cy;
                // When kk is near 1 the divisor 1 - kk is near zero, so the colour parts are
                // forced to 0. Input 0,0,0 gives kk = 1 and output 0,0,0,255.
                if (MathHelper.Abs(kk - 1.0f) < 0.001) {
                    cc = 0;
                    cm = 0;
                    cy = 0;
                } else {
                    // Example: input 255,128,0 gives c = 0, m = 127/255, yel = 1 and kk = 0, so cc
                    // = 0, cm is about 0.498 and cy = 1. Output is 255,127,0,0.
                    cc = (c - kk) / (1 - kk);
                    cm = (m - kk) / (1 - kk);
                    cy = (yel - kk) / (1 - kk);
                }

                // Clamping to 0..255 happens before the byte cast. Values above 127 become
                // negative bytes whose low 8 bits still hold the intended unsigned value.
                destination[position++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * cy));
                destination[position++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * cm));
                destination[position++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * cc));
                destination[position++] = (byte) MathHelper.Max(0, MathHelper.Min(255, 255 * kk));
            }
        }
    }
}
