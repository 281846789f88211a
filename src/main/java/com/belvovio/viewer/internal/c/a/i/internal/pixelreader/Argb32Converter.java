/*
 * Produces 32-bit raster bytes for a locked region, four per pixel in blue, green, red, alpha
 * order. The source is either ARGB ints or the bitmap's own data buffer, and RasterConverter.read
 * picks which fill method runs. Both methods walk the region row by row and skip padding after
 * each row, so every row starts on a stride boundary.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Argb32Converter extends RasterConverter {

    public Argb32Converter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected void fillFromPixels(int[] pixels, byte[] data) {
        // Output cursor into data; it moves four bytes per pixel and jumps over padding at the end
        // of each row.
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // pixels holds exactly width values per row with no gap, matching the scansize
                // that RasterConverter passes to getRGB.
                int val = pixels[r * width + c];
                byte val0 = (byte) ((val >> 24) & 0xFF); // a
                byte val1 = (byte) ((val >> 16) & 0xFF); // r
                byte val2 = (byte) ((val >> 8) & 0xFF); // g
                byte val3 = (byte) (val & 0xFF); // b
                // Channels are written in reverse order, so 0x80FF4020 becomes the bytes 0x20,
                // 0x40, 0xFF, 0x80.
                data[index++] = val3; // b
                data[index++] = val2; // g
                data[index++] = val1; // r
                data[index++] = val0; // a
            }
            index += padding;
        }
    }

    @Override
    protected void fillFromRaster(byte[] data) {
        DataBuffer dataBuffer = getDataBuffer5();
        // A byte-typed buffer stores one sample per element, so one pixel spans four elements. Any
        // other buffer type is read as one packed ARGB int per element.
        boolean isByte = dataBuffer.getDataType() == DataBuffer.TYPE_BYTE;
        int bufferIndex = getBufferOffset();
        int skipPixels = getRowSkip();
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                byte val0, val1, val2, val3;
                if (isByte) {
                    // Elements are read as alpha, blue, green, red and written as blue, green,
                    // red, alpha, so the first element of each pixel moves to the last output
                    // byte.
                    val0 = (byte) dataBuffer.getElem(bufferIndex++); // a
                    val3 = (byte) dataBuffer.getElem(bufferIndex++); // b
                    val2 = (byte) dataBuffer.getElem(bufferIndex++); // g
                    val1 = (byte) dataBuffer.getElem(bufferIndex++); // r
                } else {
                    int val =  dataBuffer.getElem(bufferIndex++);
                    val0 = (byte) ((val >> 24) & 0xFF); // a
                    val1 = (byte) ((val >> 16) & 0xFF); // r
                    val2 = (byte) ((val >> 8) & 0xFF); // g
                    val3 = (byte) (val & 0xFF); // b
                }
                data[index++] = val3; // b
                data[index++] = val2; // g
                data[index++] = val1; // r
                data[index++] = val0; // a
            }
            // getRowSkip passes over the bitmap columns outside the region, so the next row
            // resumes at the region's left edge.
            bufferIndex += skipPixels;
            index += padding;
        }
    }
}
