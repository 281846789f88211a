/*
 * Produces 48-bit raster bytes, six per pixel, as blue, green and red two-byte channels, each low
 * byte first. ARGB pixels have each 8-bit channel widened by expandByte. Raster pixels copy three
 * 16-bit elements in reversed order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgb48Converter extends ByteExpandConverter {

    public Rgb48Converter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected void fillFromPixels(int[] pixels, byte[] data) {
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int val = pixels[r * width + c];
                int val0 = (val >> 16) & 0xFF; // r
                int val1 = (val >> 8) & 0xFF; // g
                int val2 = val & 0xFF; // b

                // expandByte always returns two bytes, so each pixel advances index by exactly
                // six.
                for (byte b0 : expandByte((byte) val2)) {
                    data[index++] = b0; // b        
                }
                for (byte b1 : expandByte((byte) val1)) {
                    data[index++] = b1; // g        
                }
                for (byte b2 : expandByte((byte) val0)) {
                    data[index++] = b2; // r        
                }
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
                // Elements are consumed in stored order and written last to first. Stored 0x1111,
                // 0x2222, 0x3333 therefore come out as 33 33 22 22 11 11.
                int val0 = dataBuffer.getElem(bufferIndex++);
                int val1 = dataBuffer.getElem(bufferIndex++);
                int val2 = dataBuffer.getElem(bufferIndex++);

                // Each 16-bit element is written low byte first. The third element goes to the
                // first output pair.
                data[index++] = (byte) (val2 & 0xFF); // b        
                data[index++] = (byte) ((val2 >> 8) & 0xFF); // b        

                data[index++] = (byte) (val1 & 0xFF); // g        
                data[index++] = (byte) ((val1 >> 8) & 0xFF); // g        

                data[index++] = (byte) (val0 & 0xFF); // r        
                data[index++] = (byte) ((val0 >> 8) & 0xFF); // r        
            }
            // Moves the buffer index to the region's left edge on the next bitmap row, and the
            // output index past the row padding.
            bufferIndex += skipPixels;
            index += padding;
        }
    }
}
