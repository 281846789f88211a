/*
 * Uses the same eight-byte layout as Rgba32Converter. Here, though, ARGB color channels go through
 * expandByte rather than the alpha lookup, so they are written low byte first and do not depend on
 * alpha. Alpha uses the same times-32 split, and the raster path copies four 16-bit elements the
 * same way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgba64Converter extends ByteExpandConverter {

    protected Rgba64Converter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    protected void fillFromPixels(int[] pixels, byte[] data) {
        int index = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int val = pixels[r * width + c];
                int val0 = (val >> 24) & 0xFF; // a  
                int val1 = (val >> 16) & 0xFF; // r  
                int val2 = (val >> 8) & 0xFF; // g  
                int val3 = val & 0xFF; // b
                
                // Channels go out as blue, green, red, and each expandByte call adds exactly two
                // bytes.
                for (byte b : expandByte((byte) val3)) {
                    data[index++] = b; // b        
                }
                for (byte b : expandByte((byte) val2)) {
                    data[index++] = b; // g        
                }
                for (byte b : expandByte((byte) val1)) {
                    data[index++] = b; // r        
                }
                // Alpha 200 gives i = 6400, written as 6400 % 255 = 25 and 6400 / 255 = 25.
                int i = (val0 & 0xFF) << 5;
                data[index++] = (byte) (i % 255); // a        
                data[index++] = (byte) ((i / 255) & 0xFF); // a        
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
                // Four reads per pixel line up with getBufferOffset and getRowSkip only when the
                // raster reports four data elements per pixel.
                int val0 = dataBuffer.getElem(bufferIndex++);
                int val1 = dataBuffer.getElem(bufferIndex++);
                int val2 = dataBuffer.getElem(bufferIndex++);
                int val3 = dataBuffer.getElem(bufferIndex++);
                
                data[index++] = (byte) (val2 & 0xFF); // b        
                data[index++] = (byte) ((val2 >> 8) & 0xFF); // b        

                data[index++] = (byte) (val1 & 0xFF); // g        
                data[index++] = (byte) ((val1 >> 8) & 0xFF); // g        

                data[index++] = (byte) (val0 & 0xFF); // r        
                data[index++] = (byte) ((val0 >> 8) & 0xFF); // r        

                data[index++] = (byte) (val3 & 0xFF); // a        
                data[index++] = (byte) ((val3 >> 8) & 0xFF); // a
            }
            // Moves to the region's left edge on the next bitmap row and past the output padding.
            bufferIndex += skipPixels;
            index += padding;
        }
    }
}
