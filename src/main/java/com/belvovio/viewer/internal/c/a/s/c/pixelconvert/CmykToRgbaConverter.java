/*
 * Turns interleaved CMYK bytes, with an optional fifth alpha byte, into four-byte RGBA pixels.
 * Input bytes are inverted before the subtractive formula is applied, so each color channel comes
 * out as its stored byte times the stored K byte divided by 255.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// Inverts cmyk colors before converting
public class CmykToRgbaConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        boolean hasAlpha = inputColorModel.getChannelCount() == 5;
        for (int y = 0; y < height; y++) {
            int rowStart = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            for (int x = 0; x < width; x++) {
                // The source stride is the channel count, 4 or 5 bytes per pixel.
                int srcIndex = x * inputColorModel.getChannelCount() + rowStart;
                double c = 1 - (src[srcIndex++] & 0xff) / 255.0;
                double m = 1 - (src[srcIndex++] & 0xff) / 255.0;
                double y2 = 1 - (src[srcIndex++] & 0xff) / 255.0;
                double k = 1 - (src[srcIndex++] & 0xff) / 255.0;
                // Because c is already inverted, 1 - c is the stored fraction. For example, stored
                // C 255 and K 128 give 255 * 1 * 0.502 ≈ 128.
                dst[dstIndex++] = TypeUtil.toByte(clamp(255 * (1 - c) * (1 - k), 0, 255), 14);
                dst[dstIndex++] = TypeUtil.toByte(clamp(255 * (1 - m) * (1 - k), 0, 255), 14);
                dst[dstIndex++] = TypeUtil.toByte(clamp(255 * (1 - y2) * (1 - k), 0, 255), 14);
                // Alpha is taken from the fifth byte when there is one. Otherwise the pixel is
                // fully opaque at 255.
                dst[dstIndex++] = (byte) (hasAlpha ? src[srcIndex] : 255);
            }
        }
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
