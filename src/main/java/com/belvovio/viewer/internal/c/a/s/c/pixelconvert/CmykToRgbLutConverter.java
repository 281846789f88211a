/*
 * Turns CMYK pixels into three output bytes per pixel. Each pixel is first reduced to red, green
 * and blue, then passed through the same yccTable sums used for BGRX input. The source step per
 * pixel is the input color model's channel count, so bytes beyond the first four are skipped, not
 * read.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CmykToRgbLutConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, @SuppressWarnings("unused") int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int destStride) {
        for (int i = 0; i < height; i++) {
            int offset = srcOffset + srcLineSize * i;
            int dstOffset = destOffset + i * destStride;


            for (int j = 0; j < width; j++) {
                // The index is recomputed from the column each time; with four channels, column 3
                // starts at offset + 12.
                int srcIndex = inputColorModel.getChannelCount() * j + offset;
                double c = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double m = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double y = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                double k = 1.0 - (srcBuffer[srcIndex++] & 255) / 255.0;
                // Since c and k each invert their stored byte, r works out to raw C times raw K
                // over 255: raw C 255 with K 128 gives 128. The clamp keeps results between 0 and
                // 255.
                byte r = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - c) * (1.0 - k))), 14);
                byte g = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - m) * (1.0 - k))), 14);
                byte b = TypeUtil.toByte(MathUtils.maxDouble(0.0, (double) MathUtils.minDouble(255.0, 255.0 * (1.0 - y) * (1.0 - k))), 14);
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 0 + (r & 255)] + yccTable[256 * 1 + (g & 255)] + yccTable[256 * 2 + (b & 255)]) >> 16);
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 3 + (r & 255)] + yccTable[256 * 4 + (g & 255)] + yccTable[256 * 5 + (b & 255)]) >> 16);
                destBuffer[dstOffset++] = (byte) ((yccTable[256 * 5 + (r & 255)] + yccTable[256 * 6 + (g & 255)] + yccTable[256 * 7 + (b & 255)]) >> 16);
            }
        }
    }
}
