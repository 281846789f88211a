/*
 * Converts rows of four-byte C, M, Y, K pixels into three-byte R, G, B pixels. Each channel is
 * computed in floating point and clamped to 0..255 before being stored through TypeUtil.toByte.
 * The input color model is initialized once per call, before any row is read.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CmykToRgbConverter extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int inpOffset = 0;
        byte c = 0;
        byte m = 0;
        byte y = 0;
        byte k = (byte) 255;
        double r = 255;
        double g = 0;
        double b = 0;
        double cr, cm, cy, ck;
        inputColorModel.initialize();
        int outIndex = outStartOffset;

        for (int line = 0; line < lineCount; line++) {
            inpOffset = inpStartOffset + srcLineSize * line;
            outIndex = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                c = srcData[inpOffset++];
                m = srcData[inpOffset++];
                y = srcData[inpOffset++];
                k = srcData[inpOffset++];

                double inpMax = 255;
                cr = 1 - (c & 0xFF) / inpMax;
                cm = 1 - (m & 0xFF) / inpMax;
                cy = 1 - (y & 0xFF) / inpMax;
                ck = 1 - (k & 0xFF) / inpMax;

                // Since cr is 1 - c/255, red equals c * k / 255, which stays within 0..255 for
                // byte inputs. With c = 255 and k = 51, red is 51.
                r = 255 * (1 - cr) * (1 - ck);
                g = 255 * (1 - cm) * (1 - ck);
                b = 255 * (1 - cy) * (1 - ck);

                dstData[outIndex++] = TypeUtil.toByte(clamp(0, 255.0, r), 14);
                dstData[outIndex++] = TypeUtil.toByte(clamp(0, 255.0, g), 14);
                dstData[outIndex++] = TypeUtil.toByte(clamp(0, 255.0, b), 14);

            }
        }
    }

    /**
     * Returns value limited to min..max; note that the bounds come first and the value last.
     */
    private static double clamp(double min, double max, double value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

}
