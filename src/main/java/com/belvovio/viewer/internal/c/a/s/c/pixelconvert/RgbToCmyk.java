/*
 * Turns one-byte gray samples into four-byte pixels. The gray is treated as three equal inverted
 * levels and split the subtractive way: black is the smallest level, and each other channel is
 * what remains, divided by 1 - black. Each of the four values is then scaled to 0..255 and
 * clamped.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.core.system.math.MathUtils;

public class RgbToCmyk extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height,
                               byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;

            for (int x = 0; x < width; ++x) {
                // Pixel x is the single byte x past the row start. Rows are srcLineSize bytes
                // apart, and each pixel writes four bytes.
                byte gray = src[x + rowStart];
                double level0 = 1.0D - (double) (gray & 255) / 255.0D;
                double level1 = 1.0D - (double) (gray & 255) / 255.0D;
                double level2 = 1.0D - (double) (gray & 255) / 255.0D;
                // Black is min(1, level1, level2, level0). The 1.0 bound changes nothing, because
                // every level is already at most 1.
                double min1 = MathUtils.minDouble(1.0D, level1);
                double min2 = MathUtils.minDouble(min1, level2);
                double black = MathUtils.minDouble(min2, level0);
                double out0;
                double out1;
                double out2;
                // Near-full black would mean dividing by almost zero, so the channels are set to
                // zero instead. Because the three levels are equal, the numerators below are zero
                // too. For example, gray 200 gives 0, 0, 0, 55.
                if (MathUtils.absDouble(black - 1.0D) < 0.001D) {
                    out0 = 0.0D;
                    out1 = 0.0D;
                    out2 = 0.0D;
                } else {
                    out0 = (level1 - black) / (1.0D - black);
                    out1 = (level2 - black) / (1.0D - black);
                    out2 = (level0 - black) / (1.0D - black);
                }

                // Gray 0 gives level 1.0 and takes the near-full-black branch, giving 0, 0, 0,
                // 255. Gray 255 gives level 0, so black is 0 and the output is 0, 0, 0, 0.
                out0 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * out0));
                dst[dstIndex++] = TypeUtil.toByte(out0, 14);
                out1 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * out1));
                dst[dstIndex++] = TypeUtil.toByte(out1, 14);
                out2 = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * out2));
                dst[dstIndex++] = TypeUtil.toByte(out2, 14);
                black = MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D, 255.0D * black));
                dst[dstIndex++] = TypeUtil.toByte(black, 14);
            }
        }

    }
}
