/*
 * Reduces 16-bit pixels with three 5-bit fields to luminance samples and packs several samples
 * into each output byte, starting at the high bits. The bitBuffer field holds the byte being
 * built. It is written and cleared when the shift runs out or at the last pixel of a row, so no
 * bits carry into the next row.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Rgb555ToMonochrome extends BitPackedConverter {
    private byte bitBuffer;

    @Override
    protected void packRow(byte[] input, int inputOffset, int offsetX, int width, int height, byte[] output, int inputStart, int inputStart2, int inputEnd) {
        int outputIndex;
        for (int i = 0; i < height; i++) {
            int rowStart = inputOffset + this.srcLineSize * i;
            outputIndex = inputStart + i * inputStart2;
            int bitDiff = inputEnd;
            for (int j = 0; j < width; j++) {
                int inputIndex = rowStart + j * this.sourceStride;
                // The pixel is read low byte first. Bits 10-14 go to the red slot, bits 5-9 to
                // green and bits 0-4 to blue, and each field is scaled to 8 bits and rounded.
                int pixel = ((input[inputIndex] & 255) | ((input[inputIndex + 1] & 255) << 8));
                int argb = 0xff000000 | TypeUtil.toInt(8.225806451612904 * ((pixel & 0x7c00) >> 10) + 0.5, 14) << 16
                        | TypeUtil.toInt(8.225806451612904 * ((pixel & 0x3e0) >> 5) + 0.5, 14) << 8
                        | TypeUtil.toInt(8.225806451612904 * (pixel & 0x1f) + 0.5, 14);
                int luminance = ColorMath.getLuminance(argb);
                if (luminance > this.maxValue) {
                    luminance = this.srcPadding;
                }
                this.bitBuffer = (byte) (this.bitBuffer | ((byte) ((luminance) << bitDiff)));
                bitDiff -= this.outBitsPerSample;
                // With a starting shift of 7 and 1 bit per sample, pixels fill bits 7 down to 0.
                // The eighth pixel takes the shift to -1, which writes the byte.
                if ((bitDiff < 0) || ((j + 1) == width)) {
                    bitDiff = this.leftoverShift;
                    output[outputIndex++] = this.bitBuffer;
                    this.bitBuffer = 0;
                }
            }
        }
    }
}
