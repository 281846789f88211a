/*
 * Converts a rectangle of 16-bit pixels, five bits per channel, into three output bytes per pixel
 * by way of a CMYK decomposition. Source rows start LineSize bytes apart and output rows
 * destBytesPerLine bytes apart. Within a row the source index advances two bytes and the output
 * index three bytes per pixel. The decoded channels become cyan, magenta, yellow and black
 * fractions, which are then multiplied back into three bytes.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb16ToCmykConverter extends ColorConverter {
    private static final int SampleSize = 2;

    public Rgb16ToCmykConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(byte[] source, int sourceLineStartShift, int transferRectangleX, int transferRectangleWidth, int transferRectangleHeight, byte[] destinationBuffer, int destinationStartIndex, int destBytesPerLine) {
     
        double k;
        for (int yCounter = 0; yCounter < transferRectangleHeight; ++yCounter) {
            // Each row's start comes from the stride rather than from where the previous row
            // ended, so any padding at the end of a row is stepped over.
            int sourceCurrentIndex = sourceLineStartShift + LineSize * yCounter;
         
            int destinationCurrentIndex = destinationStartIndex + yCounter * destBytesPerLine;
            for (int xCounter2 = 0; xCounter2 < transferRectangleWidth; ++xCounter2) {
                // xCounter restarts at 0 for every pixel, and sourceCurrentIndex carries the
                // position instead.
                int xCounter = 0;
                // little-endian 16-bit sample with 5 bits per channel
                int ptr = (int) source[sourceCurrentIndex + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + xCounter++] & 0xff) << 8;

                // Each 5-bit field is scaled by about 255/31 and rounded by adding 0.5 before
                // truncation, and bit 15 is ignored. For example, 31 gives 255.5, stored as 255,
                // and 16 gives 132.1, stored as 132. The byte cast turns 255 into -1, which is why
                // the lines below mask with 0xFF.
                int r = (byte)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129d);
                int g = (byte)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129d);
                int b = (byte)(0.5 + ((ptr & 0x1F)) * 8.2258064516129d);

                sourceCurrentIndex += SampleSize;

                double c = 1 - ((double) (r & 0xFF) / 255);
                double m = 1 - ((double) (g & 0xFF) / 255);
                double y = 1 - ((double) (b & 0xFF) / 255);

                // k is the share common to all three fractions, so after the subtraction below at
                // least one of c, m and y becomes 0.
                k = msMath.min(msMath.min(msMath.min(1, c), m), y);

                // k comes within 0.001 of 1 only when r, g and b are all 0, since a channel of 1
                // already caps k near 0.996. This branch keeps the division by 1 - k away from
                // zero.
                if (msMath.abs(k - 1.0) < 0.001) {
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    y = (y - k) / (1 - k);
                }

                // Because 1 minus the normalised c equals (1 - c) / (1 - k), each product reduces
                // to the decoded channel. The three bytes are therefore r, g and b, possibly one
                // lower after truncation; in the black case all three are 0.
                destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                destinationBuffer[destinationCurrentIndex++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - y) * (1 - k)));
            }
        }
    }
}
