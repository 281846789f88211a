/*
 * Writes eight bytes per pixel as blue, green, red and alpha 16-bit samples. From ARGB ints, each
 * color channel is looked up in ColorCodec's table using the channel and alpha together, while
 * alpha is scaled separately. On the direct path, four buffer elements per pixel are reordered and
 * each is split low byte first. There are colorModelId rows, with alignedScanlineBytes skipped
 * after each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public class LookupRgba64Writer extends Sample16Writer {
    protected LookupRgba64Writer(BitmapImage2 sourceImage, BitmapLayout layout) {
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

                // The index puts the channel in the high byte and alpha in the low byte, so b=0x40
                // with a=0x80 reads entry 0x4080; indices reach 0xFFFF, so the table needs 65536
                // entries. The result is stored high byte first.
                int CB = ColorCodec.getLookupTable()[b << 8 | a];
                targetPixels[index++] = (byte) ((CB >> 8) & 0xFF);
                targetPixels[index++] = (byte) (CB & 0xFF);

                int CG = ColorCodec.getLookupTable()[g << 8 | a];
                targetPixels[index++] = (byte) ((CG >> 8) & 0xFF);
                targetPixels[index++] = (byte) (CG & 0xFF);

                int CR = ColorCodec.getLookupTable()[r << 8 | a];
                targetPixels[index++] = (byte) ((CR >> 8) & 0xFF);
                targetPixels[index++] = (byte) (CR & 0xFF);

                // Alpha is multiplied by 32 and split into a remainder and a quotient by 255:
                // a=0xFF gives 8160, stored as 8160 % 255 = 0 and then 8160 / 255 = 32.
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
                // Elements are taken in buffer order and written as element 2, 1, 0, then 3, each
                // low byte first, so the first and third channels swap places while the fourth
                // stays last.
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
            // pointer skips the buffer's row gap while index skips the output padding, so both
            // start the next row at its first pixel.
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
