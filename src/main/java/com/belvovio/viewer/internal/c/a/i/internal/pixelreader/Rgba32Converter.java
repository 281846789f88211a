/*
 * Produces eight bytes per pixel: blue, green, red and alpha as two-byte values. For ARGB input,
 * each color channel is combined with alpha through the BitUtils lookup table and written high
 * byte first, while alpha gets its own scaling. For raster input, four 16-bit elements are copied
 * low byte first; the first three are reversed and the fourth stays last.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgba32Converter extends ByteExpandConverter {

    protected Rgba32Converter(Bitmap2 source, PixelFormat2 options) {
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
                // The lookup index puts the color in the high byte and alpha in the low byte. Blue
                // 0x40 with alpha 0x80 reads entry 0x4080, and the mask keeps the index within 16
                // bits.
                int a = BitUtils.getLookupTable()[(val3 << Byte.SIZE | val0) & 0xffff];
                int c1 = (a >> 8) & 0xFF;
                int c2 = a & 0xFF;
                // The lookup result goes out high byte first. The alpha pair below and the raster
                // path both write low byte first.
                data[index++] = (byte) c1; // b        
                data[index++] = (byte) c2; // b        
                a = BitUtils.getLookupTable()[(val2 << Byte.SIZE | val0) & 0xffff];
                c1 = (a >> 8) & 0xFF;
                c2 = a & 0xFF;
                data[index++] = (byte) c1; // g        
                data[index++] = (byte) c2; // g        
                a = BitUtils.getLookupTable()[(val1 << Byte.SIZE | val0) & 0xffff];
                c1 = (a >> 8) & 0xFF;
                c2 = a & 0xFF;
                data[index++] = (byte) c1; // r        
                data[index++] = (byte) c2; // r        
                // Alpha times 32 is split into i % 255 and i / 255. Alpha 255 gives i = 8160,
                // written as 0 and 32. Alpha 128 gives i = 4096, written as 16 and 16.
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
                // Elements 0-2 are written in reverse order, while element 3 stays last as alpha.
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
            // Skips the elements of bitmap columns outside the region, then the output padding.
            bufferIndex += skipPixels;
            index += padding;
        }
    }
}
