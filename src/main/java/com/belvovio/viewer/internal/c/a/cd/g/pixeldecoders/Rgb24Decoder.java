/*
 * Converts packed 24-bit RGB, red byte first, into opaque ARGB ints, one per pixel, stepping by
 * bitsPerPixel / 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgb24Decoder extends ScanlineConverterBase {
    private final int pixelStride;

    public Rgb24Decoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        for (int i = 0; i < count; i++) {
            // Alpha is forced to 0xFF; with a 32-bit stride the fourth byte of each pixel is
            // ignored.
            int temp = (0xFF000000 | ((buffer.getByte(offset) & 0xFF) << 16) | ((buffer.getByte(offset + 1) & 0xFF) << 8) | (buffer.getByte(offset + 2) & 0xFF));
            backBuffer[read[0]++] = temp;
            offset += this.pixelStride;
        }
    }
}
