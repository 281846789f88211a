/*
 * Feeds raw bytes through a supplied pixel decoder, which returns red, green and blue bytes for
 * each pixel, and packs them as opaque ARGB. The decoder object holds any per-row state:
 * onRowStart resets it, and onRowChunk hands skipped data to its skip method.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes RGB pixels read through a pixel decoder to ARGB32 pixels.
 */
public class CodedRgbDecoder extends PaddedRasterStream {

    private final PixelDecoder decoder;

    public CodedRgbDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle, PixelDecoder decoder) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        this.decoder = decoder;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        // A single ptr array is reused for every decode call in this method, so any position the
        // decoder writes into it carries over from pixel to pixel.
        int[] ptr = {offset};
        for (int i = 0; i < count; i++) {
            byte[] bytes = decoder.decode(data, ptr);
            // Alpha is forced to 0xFF; bytes 0, 1 and 2 become red, green and blue.
            int p = 0xFF000000 | (bytes[0] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF);
            argb[outIndex[0]++] = p;
        }
    }

    @Override
    protected void onRowStart() {
        decoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        this.decoder.skip(data, offset, startBitPtr, bitCount);
    }

}
