/*
 * Produces two bytes per pixel, low byte first, for single-channel 16-bit targets. ARGB pixels are
 * mapped to a level by the subclass's toGray16. Raster pixels copy one buffer element each, with
 * the usual row skip and padding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public abstract class ShortPixelConverter extends RasterConverter {

    protected ShortPixelConverter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected void fillFromPixels(int[] pixels, byte[] data) {
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // The cast keeps only the low 16 bits, so 0x12345 becomes 0x2345 and is written as
                // 0x45, 0x23.
                short val = (short) toGray16(pixels[r * width + c]);
                data[index++] = (byte) (val >> 0 & 0xff);
                data[index++] = (byte) (val >> 8 & 0xff);
            }
            index += padding;
        }
    }

    @Override
    protected void fillFromRaster(byte[] data) {
        // data type short for per channel(2 bytes)
        DataBuffer dataBuffer = getDataBuffer5();
        int bufferIndex = getBufferOffset();
        int skipPixels = getRowSkip();
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // Masking each shifted value with 0xff removes sign extension, so an element of
                // 0xFFFF writes FF FF.
                short val0 = (short) dataBuffer.getElem(bufferIndex++);
                data[index++] = (byte) (val0 >> 0 & 0xff);
                data[index++] = (byte) (val0 >> 8 & 0xff);
            }
            bufferIndex += skipPixels;
            index += padding;
        }
    }


    /**
     * Implementations must return the level in the low 16 bits, because fillFromPixels discards
     * any higher bits.
     */
    protected abstract int toGray16(int pixel);

}
