/*
 * Turns 4-byte CMYK pixels into one gray byte each. Every channel is inverted, turned into red,
 * green and blue by applying the black factor, and the three are then mixed into one weighted
 * luminance.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykToGray extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int inputstart, int width, int height, byte[] output, int inputstart2, int destLineSize) {
        for (int i = 0; i < height; i++) {
            int normalPtr = inputOffset + i * this.srcLineSize;
            int rightPtr = inputstart2 + i * destLineSize;
            int readIndex = normalPtr;
            for (int j = 0; j < width; j++) {
                // A stored byte of 255 gives an ink value of 0, so a high byte means little ink.
                double cyan = 1.0 - (((double) (input[readIndex++] & 255)) / 255.0);
                double magenta = 1.0 - (((double) (input[readIndex++] & 255)) / 255.0);
                double yellow = 1.0 - (((double) (input[readIndex++] & 255)) / 255.0);
                double black = 1.0 - (((double) (input[readIndex++] & 255)) / 255.0);
                double red = MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - cyan)) * (1.0 - black)));
                double green = MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - magenta)) * (1.0 - black)));
                double blue = MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - yellow)) * (1.0 - black)));
                // The weights sum to 1.0, so the bytes 255,255,255,255 give red, green and blue of
                // 255 and a gray of 255. A fourth byte of 0 makes black 1.0 and the gray 0.
                output[rightPtr++] = TypeUtil.toByte(0.2126 * red + 0.7152 * green + 0.0722 * blue, 14);
            }
        }
    }
}
