/*
 * Copies three bytes per pixel into opaque ARGB, in red, green, blue order. It steps by the pixel
 * size, so any bytes past the third, such as the fourth in 32-bit data, are ignored. Nothing is
 * kept between calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes interleaved 8-bit RGB raster data to ARGB32 pixels.
 */
public class RgbDecoder extends PaddedRasterStream {

    private final int bytesPerPixel;

    public RgbDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 buffer, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        for (int i = 0; i < count; i++) {
            // Alpha is fixed at 0xFF, and the three source bytes are read unsigned.
            int p = 0xFF000000
                    | (buffer.getByte(offset) & 0xFF) << 16
                    | (buffer.getByte(offset + 1) & 0xFF) << 8
                    | (buffer.getByte(offset + 2) & 0xFF);
            argb[outIndex[0]++] = p;
            offset += bytesPerPixel;
        }
    }
}
