/*
 * Writes six bytes per pixel as blue, green and red 16-bit samples. From ARGB ints, each 8-bit
 * channel is expanded through Sample16Writer.sampleToBytes and alpha is dropped. On the direct
 * path, three buffer elements per pixel are split into low and high bytes in the order they are
 * stored. alignedScanlineBytes skipped bytes follow each row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public class Rgb48Writer extends Sample16Writer {
    public Rgb48Writer(BitmapImage2 sourceImage, BitmapLayout layout) {
        super(sourceImage, layout);
    }

    @Override
    protected void packPixels(int[] sourcePixels, byte[] targetPixels) {
        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                int color = sourcePixels[y * width + x];

                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                // The channel is narrowed to a signed byte before encoding, so values 128 to 255
                // reach ColorCodec.encode as negatives; each call contributes exactly two bytes.
                for (byte b1 : sampleToBytes((byte) b)) {
                    targetPixels[index++] = b1;
                }

                for (byte b1 : sampleToBytes((byte) g)) {
                    targetPixels[index++] = b1;
                }

                for (byte b1 : sampleToBytes((byte) r)) {
                    targetPixels[index++] = b1;
                }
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
                // Elements are read as blue, green, red and kept in that order, each written low
                // byte first; an element 0xABCD becomes 0xCD then 0xAB.
                int b = dataBuffer.getElem(pointer++);
                int g = dataBuffer.getElem(pointer++);
                int r = dataBuffer.getElem(pointer++);

                packedPixels[index++] = (byte) (b & 0xFF);
                packedPixels[index++] = (byte) ((b >> 8) & 0xFF);
                packedPixels[index++] = (byte) (g & 0xFF);
                packedPixels[index++] = (byte) ((g >> 8) & 0xFF);
                packedPixels[index++] = (byte) (r & 0xFF);
                packedPixels[index++] = (byte) ((r >> 8) & 0xFF);
            }
            // The row skip is in buffer elements and the padding is in output bytes, so the two
            // cursors advance independently.
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
