/*
 * Maps indexes produced by a supplied pixel decoder through an ARGB palette. The decoder keeps
 * per-row state: onRowStart resets it, and onRowChunk hands skipped data to its skip method, so
 * the decoder stays in step with pixels that are not emitted.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PaletteIndexDecoder extends PaddedRasterStream {

    private final PixelDecoder indexDecoder;
    private final int[] palette;

    public PaletteIndexDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, int[] argbColors, Rectangle2 boundingRectangle, PixelDecoder indexDecoder) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        this.palette = argbColors;
        this.indexDecoder = indexDecoder;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        int[] ptr = new int[1];
        for (int i = 0; i < count; i++) {
            // ptr carries the read position in and out; whatever the decoder leaves there becomes
            // the offset for the next pixel.
            ptr[0] = offset;
            byte[] index = indexDecoder.decode(data, ptr);
            offset = ptr[0];
            // Only the first returned byte is used, read unsigned, so the palette is indexed from
            // 0 to 255.
            argb[outIndex[0]++] = palette[index[0] & 0xFF];
        }
    }

    @Override
    protected void onRowStart() {
        indexDecoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        indexDecoder.skip(data, offset, startBitPtr, bitCount);
    }

}
