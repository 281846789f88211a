/*
 * Reads three bytes per pixel as inverted cyan, magenta and yellow and writes four bytes: red,
 * green and blue with their shared black part removed, followed by that black part itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykToRgb extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int inputstart, int width, int height, byte[] output, int outputstart, int pack_mode) {
        int samplesPerPixel = this.inputColorModel.getChannelCount();
        for (int i = 0; i < height; i++) {
            int skip = inputOffset + i * this.srcLineSize;
            int outIndex = outputstart + i * pack_mode;
            int readIndex = skip;
            for (int j = 0; j < width; j++) {
                double cNorm = 1.0 - (0xFF & input[readIndex++]) / 255.0;
                double mNorm = 1.0 - (0xFF & input[readIndex++]) / 255.0;
                double yNorm = 1.0 - (0xFF & input[readIndex++]) / 255.0;
                // The black part k is the smallest of the three inverted values, capped at 1.0.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cNorm), mNorm), yNorm);


                double r, g, b;
                // When k is 1 the division below would divide by zero, so a k near 1 sets red,
                // green and blue to 0. The bytes 0,0,0 therefore give 0,0,0,255.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    r = g = b = .0;
                } else {
                    // Example: the bytes 255,128,0 invert to 0, 127/255 and 1 with k = 0, so the
                    // output is 0,127,255,0.
                    r = (cNorm - k) / (1.0 - k);
                    g = (mNorm - k) / (1.0 - k);
                    b = (yNorm - k) / (1.0 - k);
                }

                double rf = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * r));
                double gf = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * g));
                double bf = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * b));
                double kf = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k));

                output[outIndex++] = TypeUtil.toByte(rf, 14);
                output[outIndex++] = TypeUtil.toByte(gf, 14);
                output[outIndex++] = TypeUtil.toByte(bf, 14);
                output[outIndex++] = TypeUtil.toByte(kf, 14);
            }
        }
    }
}
