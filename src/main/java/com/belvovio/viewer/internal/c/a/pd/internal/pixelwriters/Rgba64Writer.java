/*
 * Writes eight bytes per pixel as blue, green, red and alpha 16-bit samples. Color channels from
 * ARGB ints go through sampleToBytes, while alpha is multiplied by 32 and split by 255. The direct
 * path reads four buffer elements per pixel, reorders them, and writes each low byte first. Unlike
 * LookupRgba64Writer, this class encodes the color channels without looking at alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public class Rgba64Writer extends Sample16Writer {
    protected Rgba64Writer(BitmapImage2 sourceImage, BitmapLayout layout) {
        super(sourceImage, layout);
    }

    @Override
    protected void packPixels(int[] sourcePixels, byte[] targetPixels) {
        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                int color = sourcePixels[y * width + x];

                int a = (color >> 24) & 0xFF;
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                // The three sampleToBytes calls add two bytes each, six in all, and alpha's two
                // bytes then complete the eight-byte pixel.
                for (byte b1 : sampleToBytes((byte) b)) {
                    targetPixels[index++] = b1;
                }

                for (byte b1 : sampleToBytes((byte) g)) {
                    targetPixels[index++] = b1;
                }

                for (byte b1 : sampleToBytes((byte) r)) {
                    targetPixels[index++] = b1;
                }

                // For alpha 0x40 (64) this gives 2048, stored as 2048 % 255 = 8 and then 2048 /
                // 255 = 8.
                int CA = a << 5;
                targetPixels[index++] = (byte) (CA % 255);
                targetPixels[index++] = (byte) ((CA / 255) & 0xFF);
            }
            index += alignedScanlineBytes;
        }
    }

    @Override
    protected void readRaster(byte[] packedPixels) {
        DataBuffer dataBuffer = getDataBuffer7();
        int pointer = getPixelOffset();
        int skip = getRowSkip();

        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                // The elements are written as element 2, 1, 0, then 3, each split low byte first,
                // so the first and third buffer channels trade places.
                int channel0 = dataBuffer.getElem(pointer++);
                int channel1 = dataBuffer.getElem(pointer++);
                int channel2 = dataBuffer.getElem(pointer++);
                int channel3 = dataBuffer.getElem(pointer++);

                packedPixels[index++] = (byte) (channel2 & 0xFF);
                packedPixels[index++] = (byte) ((channel2 >> 8) & 0xFF);
                packedPixels[index++] = (byte) (channel1 & 0xFF);
                packedPixels[index++] = (byte) ((channel1 >> 8) & 0xFF);
                packedPixels[index++] = (byte) (channel0 & 0xFF);
                packedPixels[index++] = (byte) ((channel0 >> 8) & 0xFF);
                packedPixels[index++] = (byte) (channel3 & 0xFF);
                packedPixels[index++] = (byte) ((channel3 >> 8) & 0xFF);
            }
            // pointer advances by the row skip and index by the padding, so both sides start the
            // next row at its first pixel.
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
