/*
 * Produces four bytes per pixel in blue, green, red, alpha order, either by splitting packed ARGB
 * ints or by reading the image's data buffer directly. The direct path handles two buffer layouts:
 * byte buffers hold one channel per element, and all other buffers hold a whole packed pixel per
 * element. There are colorModelId rows, each of width pixels followed by alignedScanlineBytes
 * skipped bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public class Bgra32Writer extends PixelWriterBase {
    public Bgra32Writer(BitmapImage2 sourceImage, BitmapLayout format) {
        super(sourceImage, format);
    }

    @Override
    protected void packPixels(int[] sourcePixels, byte[] targetPixels) {
        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {
                int color = sourcePixels[y * width + x];

                byte a = (byte) ((color >> 24) & 0xFF);
                byte r = (byte) ((color >> 16) & 0xFF);
                byte g = (byte) ((color >> 8) & 0xFF);
                byte b = (byte) (color & 0xFF);

                targetPixels[index++] = b;
                targetPixels[index++] = g;
                targetPixels[index++] = r;
                targetPixels[index++] = a;
            }
            index += alignedScanlineBytes;
        }
    }

    @Override
    protected void readRaster(byte[] packedPixels) {
        DataBuffer dataBuffer = getDataBuffer7();
        // Decided once before the loops, this flag sets whether each pixel consumes four buffer
        // elements or one.
        boolean byteBuffer = dataBuffer.getDataType() == DataBuffer.TYPE_BYTE;

        int pointer = getPixelOffset();
        int skip = getRowSkip();

        byte a, r, g, b;

        int index = 0;
        for (int y = 0; y < colorModelId; y++) {
            for (int x = 0; x < width; x++) {

                if (byteBuffer) {
                    // Byte elements are read in alpha, blue, green, red order and then written as
                    // blue, green, red, alpha, so the stored order is rotated rather than copied.
                    a = (byte) dataBuffer.getElem(pointer++);
                    b = (byte) dataBuffer.getElem(pointer++);
                    g = (byte) dataBuffer.getElem(pointer++);
                    r = (byte) dataBuffer.getElem(pointer++);
                } else {
                    // A non-byte buffer holds one packed ARGB int per pixel, so pointer advances
                    // by only one; for example, 0xFF102030 yields a=0xFF, r=0x10, g=0x20, b=0x30.
                    int color = dataBuffer.getElem(pointer++);
                    a = (byte) ((color >> 24) & 0xFF);
                    r = (byte) ((color >> 16) & 0xFF);
                    g = (byte) ((color >> 8) & 0xFF);
                    b = (byte) (color & 0xFF);
                }

                packedPixels[index++] = b;
                packedPixels[index++] = g;
                packedPixels[index++] = r;
                packedPixels[index++] = a;
            }
            // The row skip is counted in buffer elements and the padding in output bytes, so the
            // two cursors advance separately.
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
