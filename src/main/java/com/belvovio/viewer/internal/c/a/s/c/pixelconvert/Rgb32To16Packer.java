/*
 * Packs four-byte pixels into two-byte 5-5-5 values, written low byte first. The fourth byte is
 * ignored, and the first three fill bits 0-4, 5-9 and 10-14.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb32To16Packer extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcStartIndex, int srcInc, int width, int height, byte[] dst, int dstStartIndex, int dstInc) {
        for (int y = 0; y < height; y++) {
            int rowStart = srcStartIndex + srcLineSize * y;
            int dstIndex = y * dstInc + dstStartIndex;
            for (int x = 0; x < width; x++) {
                int srcIndex = x * 4 + rowStart;
                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex];
                // For example, 255 / 8.2258 + 0.5 ≈ 31.5, which masked to five bits stays 31. Zero
                // maps to 0.
                int result = 0x1F & TypeUtil.toInt((r & 0xff) / 8.225806451612904 + 0.5, 14);
                result |= (0x1F & TypeUtil.toInt((g & 0xff) / 8.225806451612904 + 0.5, 14)) << 5;
                result |= (0x1F & TypeUtil.toInt((b & 0xff) / 8.225806451612904 + 0.5, 14)) << 10;
                dst[dstIndex++] = (byte) (result & 0xff);
                dst[dstIndex++] = (byte) ((result & 0xff00) >> 8);
            }
        }
    }
}
