/*
 * Decodes rows of packed pixels into int[] values by handing each pixel's bytes to a shared
 * PixelDecoder and repacking the four bytes it returns. onRowStart resets that decoder, onRowChunk
 * passes skipped spans to its skipPixels, and decodePixels reads pixels through it one at a time.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class CodecIntDecoder extends PaddedRasterStream {
    private final PixelDecoder decoder;

    public CodecIntDecoder(int bitsPerPixel, int width, int height, Rectangle2 clipRect, PixelDecoder decoder) {
        super(bitsPerPixel, width, height, clipRect.copy());
        this.decoder = decoder;
    }

    @Override
    protected void decodePixels(Object dstObj, int[] row, ByteBuffer2 buf, int offset, int y, int count) {
        int[] dst = TypeHelper.cast(dstObj, int[].class);
        // The offset is held in a one-element array that is passed to every readPixel call. The
        // loop never moves it, so stepping through buf depends on readPixel updating off[0].
        int[] off = new int[1];
        off[0] = offset;
        for (int x = 0; x < count; x++) {
            byte[] pix = this.decoder.readPixel(buf, off);
            // Byte 3 of the returned pixel becomes the top byte, followed by bytes 0, 1 and 2. For
            // example, {0x11,0x22,0x33,0x44} packs to 0x44112233.
            int r = pix[3] & 0xFF;
            r <<= 24;
            r |= (pix[0] & 0xFF) << 16;
            r |= (pix[1] & 0xFF) << 8;
            r |= pix[2] & 0xFF;
            dst[row[0]++] = r;
        }
    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer2 buf, int offset, int y, int count) {
        this.decoder.skipPixels(buf, offset, y, count);
    }
}
