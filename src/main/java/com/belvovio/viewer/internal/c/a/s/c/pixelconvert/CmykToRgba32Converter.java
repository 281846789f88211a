/*
 * Expands CMYK pixels, optionally followed by an alpha byte, into four output bytes ordered blue,
 * green, red, alpha. The source is walked byte by byte along each row, so a pixel takes five
 * source bytes when the color model reports five channels and four otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CmykToRgba32Converter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        // Decided once per call; it picks where alpha comes from and also how far srcIndex
        // advances per pixel.
        boolean anySpotExists = this.inputColorModel.getChannelCount() == 5;

        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;


            int srcIndex = offset;

            for (int j = 0; j < width; j++) {
                double c = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double m = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double y = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double k = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                // Equals raw C times raw K over 255, because c and k each invert their byte; raw
                // 200 and 255 give 200.
                double r = MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
                double g = MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                double b = MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - y) * (1.0 - k)));
                destBuffer[dstOffset++] = TypeUtil.toByte(b, 14);
                destBuffer[dstOffset++] = TypeUtil.toByte(g, 14);
                destBuffer[dstOffset++] = TypeUtil.toByte(r, 14);
                // a fifth channel carries alpha and is consumed with the pixel
                destBuffer[dstOffset++] = (byte) (anySpotExists ? srcBuffer[srcIndex++] : 255);
            }
        }

    }
}
