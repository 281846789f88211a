/*
 * Reduces four-byte pixels to one gray byte each. The 0.2126 weight goes to the third byte and
 * 0.0722 to the first, so the first byte is weighted as blue.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LuminanceConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        for (int y = 0; y < height; y++) {
            int rowStart = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            int srcIndex = rowStart;
            for (int x = 0; x < width; x++) {
                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex++];
                // The fourth byte is skipped.
                srcIndex++;
                // All weights summing to 1, so 255, 255, 255 stays about 255.
                dst[dstIndex++] = TypeUtil.toByte(0.2126 * (b & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (r & 0xff), 14);
            }
        }
    }
}
