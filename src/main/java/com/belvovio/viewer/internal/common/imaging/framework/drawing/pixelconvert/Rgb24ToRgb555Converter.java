/*
 * Packs three-byte R, G, B pixels into two-byte pixels, written low byte first. Blue takes bits
 * 0-4, green 5-9 and red 10-14, so bit 15 is always 0.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb24ToRgb555Converter extends ColorConverter2 {
    /**
     * Performs conversion of pixel line
     */
    @Override
    protected void convertLine(byte[] srcData, int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount,
                               byte[] dstData, int outStartOffset, int outputStride) {
        for (int line = 0; line < lineCount; line++) {
            int inpOffset = inpStartOffset + srcLineSize * line;
            int destOffset = outStartOffset + line * outputStride;

            // inpOffset advances three bytes per pixel in the loop header, while inpIdx walks the
            // channels inside the loop.
            for (int pixel = 0; pixel < pixelCount; pixel++, inpOffset += 3) {
                int inpIdx = inpOffset;

                byte r = srcData[inpIdx++];
                byte g = srcData[inpIdx++];
                byte b = srcData[inpIdx++];

                // Dividing by 255 / 31 maps 255 to 31 and 128 to about 15.6, before the 0.5 is
                // added.
                int c1 = (0x1F & TypeUtil.toInt(((b & 0xFF) / 8.225806451612904 + 0.5), 14))
                        | (0x1F & TypeUtil.toInt(((g & 0xFF) / 8.225806451612904 + 0.5), 14)) << 5
                        | (0x1F & TypeUtil.toInt(((r & 0xFF) / 8.225806451612904 + 0.5), 14)) << 10;

                dstData[destOffset++] = (byte) (c1 & 0xFF);
                dstData[destOffset++] = (byte) ((c1 & 0xFF00) >> 8);
            }
        }
    }

}
