/*
 * Converts rows of four-byte pixels into two-byte gray-plus-alpha pixels by first rebuilding three
 * color channels from the first three bytes and the fourth byte. Source rows start srcLineSize
 * bytes apart and destination rows dstStride bytes apart.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.core.system.math.MathUtils;

public class CmykToGray2 extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height,
                               byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;

            for (int x = 0; x < width; ++x) {
                // Each level is stored inverted, as 1 - byte/255, so byte 0 gives 1.0 and byte 255
                // gives 0.0.
                double channel1 = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double channel2 = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double channel3 = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double black = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                // With the inverted levels undone, each channel works out to byte × fourth byte /
                // 255. For example, a channel byte of 128 with a fourth byte of 255 gives 128, and
                // any fourth byte of 0 gives 0.
                channel1 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * (1.0D - channel1) * (1.0D - black)));
                channel2 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * (1.0D - channel2) * (1.0D - black)));
                channel3 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * (1.0D - channel3) * (1.0D - black)));
                // luminance of the converted color, followed by an opaque alpha
                dst[dstIndex++] = TypeUtil.toByte(0.2126D * channel1 + 0.7152D * channel2 + 0.0722D * channel3, 14);
                dst[dstIndex++] = -1;
            }
        }

    }
}
