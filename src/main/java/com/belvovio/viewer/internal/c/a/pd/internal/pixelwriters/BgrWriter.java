/*
 * Converts a bitmap's pixels into a packed buffer of three bytes per pixel in blue, green, red
 * order. It either splits the packed ARGB ints handed in by PixelWriterBase.toImageData or copies
 * raw elements straight from the image's data buffer. Both paths walk colorModelId rows of width
 * pixels and leave alignedScanlineBytes extra bytes after each row, so the target array has to be
 * sized for that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

import java.awt.image.DataBuffer;

/**
 * @deprecated
 */
@Deprecated
public class BgrWriter extends PixelWriterBase {
    public BgrWriter(BitmapImage2 sourceImage, BitmapLayout layout) {
        super(sourceImage, layout);
    }

    @Override
    protected void packPixels(int[] sourcePixels, byte[] targetPixels) {
        int index = 0;
        for (int y = 0, t = colorModelId; y < t; y++) {
            for (int x = 0, z = width; x < z; x++) {
                int color = sourcePixels[y * width + x];

                // Alpha in bits 24-31 is dropped: for color 0x80123456 this gives r=0x12, g=0x34,
                // b=0x56, which are written as 0x56, 0x34, 0x12.
                byte r = (byte) ((color >> 16) & 0xFF);
                byte g = (byte) ((color >> 8) & 0xFF);
                byte b = (byte) (color & 0xFF);

                targetPixels[index++] = b;
                targetPixels[index++] = g;
                targetPixels[index++] = r;
            }
            // The skipped bytes are never written, so they keep whatever the array held on
            // allocation.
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
                // Three elements are copied per pixel in buffer order with no reordering, and the
                // cast keeps only the low 8 bits of each element.
                packedPixels[index++] = (byte) dataBuffer.getElem(pointer++);
                packedPixels[index++] = (byte) dataBuffer.getElem(pointer++);
                packedPixels[index++] = (byte) dataBuffer.getElem(pointer++);
            }
            // Moves pointer past the elements reported by getRowSkip so it lands on the first
            // pixel of the next row.
            pointer += skip;
            index += alignedScanlineBytes;
        }
    }
}
