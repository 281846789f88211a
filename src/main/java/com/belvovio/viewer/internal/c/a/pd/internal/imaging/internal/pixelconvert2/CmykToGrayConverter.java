/*
 * Turns four-byte ink pixels into one gray byte each. Each channel byte is inverted into an ink
 * amount, then turned into red, green and blue. Those three are weighted into a single luma value.
 * Rows are found with sourceLineSize for the source and resultStride for the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CmykToGrayConverter extends PixelConverter {
    public CmykToGrayConverter(int sourceLineSize, int rectLeft, int rectRight, PixelFormat2 sourcePixelFormat,
                               Rectangle2 rangeOfLines, PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = i * resultStride + resultOffset;
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                // Each ink is 1 minus byte/255, so byte 255 means no ink and byte 0 means full
                // ink; k moves four bytes per pixel.
                double c = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double m = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double y = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double black = 1 - ((double) (source[k++] & 0xFF) / 0xFF);

                // Since 1 - c equals the cyan byte over 255, red works out to the cyan byte times
                // the black byte over 255. A black byte of 0 therefore makes all three channels,
                // and the gray, 0.
                double r = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - c) * (1 - black)));
                double g = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - m) * (1 - black)));
                double b = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - y) * (1 - black)));

                // The cast truncates; results above 127 are stored as negative Java bytes with the
                // same bit pattern.
                result[dstPos++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
            }
        }
    }
}
