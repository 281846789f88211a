/*
 * Packs pixels into 16-bit little-endian values with three 5-bit fields: the first at bits 0-4,
 * the second at 5-9 and the third at 10-14, with bit 15 left clear.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class RgbToRgb555 extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int inputstart, int width, int height, byte[] output, int inputstart2, int destLineSize) {
        for (int i = 0; i < height; i++) {
            int normalPtr = inputOffset + (i * this.srcLineSize);
            int rightPtr = inputstart2 + i * destLineSize;
            for (int j = 0; j < width; j++) {
                int color = 0;
                int k = j * 2;

                int r = input[normalPtr + k];

                int g = input[normalPtr + k];

                int b = input[normalPtr + k];

                // Each 8-bit value is divided down, rounded by adding 0.5 before truncation and
                // masked to 5 bits, so 255 becomes 31 and 0 stays 0.
                r = TypeUtil.toInt((((double) (r & 255)) / 8.225806451612904) + 0.5, 14);
                g = TypeUtil.toInt((((double) (g & 255)) / 8.225806451612904) + 0.5, 14);
                b = TypeUtil.toInt((((double) (b & 255)) / 8.225806451612904) + 0.5, 14);

                r &= 31;
                g &= 31;
                b &= 31;

                color |= r;
                color |= (g << 5); //00000000 00000000 00000GGG GGG00000
                color |= (b << 10); //00000000 00000000 0BBBBB00 00000000

                // The low byte comes first, so three fields of 31 give 0x7FFF, written as 0xFF and
                // then 0x7F.
                output[rightPtr++] = (byte) (0xff & color);
                output[rightPtr++] = (byte) ((0xff00 & color) >> 8);
            }
        }
    }
}
