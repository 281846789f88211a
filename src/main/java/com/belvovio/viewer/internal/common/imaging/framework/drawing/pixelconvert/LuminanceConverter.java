/*
 * Each output byte is the weighted sum 0.2126 R + 0.7152 G + 0.0722 B of one input pixel. Every
 * row starts at its own offset from srcLineSize and outputStride.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

// Converts 32-bit BGRA pixels to one luminance byte per pixel
public class LuminanceConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int inpOffset = 0;
        byte r = 0;
        byte g = 0;
        byte b = 0;
        byte a = (byte) 255;

        int outIndex = outStartOffset;

        for (int line = 0; line < lineCount; line++) {
            inpOffset = inpStartOffset + srcLineSize * line;
            outIndex = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                b = srcData[inpOffset++];
                g = srcData[inpOffset++];
                r = srcData[inpOffset++];
                a = srcData[inpOffset++];

                // The weights add up to 1, so white 255, 255, 255 gives 255 and results stay
                // within 0..255.
                dstData[outIndex++] = TypeUtil.toByte(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF), 14);

            }
        }
    }
}
