/*
 * Converts three-byte pixels to one gray byte each, reading them as blue, green, red and weighting
 * the channels by the BT.709 luma factors.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class RgbToGrayConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;

            int srcIndex = offset;

            for (int j = 0; j < width; j++) {
                byte b = srcBuffer[srcIndex++];
                byte g = srcBuffer[srcIndex++];
                byte r = srcBuffer[srcIndex++];

                // The weights sum to 1, so white stays 255; pure green (g 255) gives about 182.4
                // before the byte conversion.
                double gray = 0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255);
                destBuffer[dstOffset++] = TypeUtil.toByte(gray, 14);
            }
        }
    }
}
