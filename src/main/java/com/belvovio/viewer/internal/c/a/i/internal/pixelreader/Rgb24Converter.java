/*
 * Builds 24-bit raster bytes, three per pixel in blue, green, red order. From ARGB ints, alpha is
 * dropped and the channels are reversed. From the raster, three buffer elements per pixel are
 * copied in their stored order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgb24Converter extends RasterConverter {

    public Rgb24Converter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected void fillFromPixels(int[] pixels, byte[] data) {
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int val = pixels[r * width + c];
                byte val0 = (byte) ((val >> 16) & 0xFF); // r
                byte val1 = (byte) ((val >> 8) & 0xFF); // g
                byte val2 = (byte) (val & 0xFF); // b
                // For example, 0xFF102030 is written as 0x30, 0x20, 0x10.
                data[index++] = val2; // b
                data[index++] = val1; // g
                data[index++] = val0; // r
            }
            index += padding;
        }
    }

    @Override
    protected void fillFromRaster(byte[] data) {
        DataBuffer dataBuffer = getDataBuffer5();
        int bufferIndex = getBufferOffset();
        int skipPixels = getRowSkip();
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // No reordering happens here, because this path runs only when source and target
                // formats match.
                data[index++] = (byte) dataBuffer.getElem(bufferIndex++);
                data[index++] = (byte) dataBuffer.getElem(bufferIndex++);
                data[index++] = (byte) dataBuffer.getElem(bufferIndex++);
            }
            // Skips the elements of bitmap columns outside the region before the next row.
            bufferIndex += skipPixels;
            index += padding;
        }
    }
}
