/*
 * Converts runs of 32-bit pixels, stored as red, green, blue, alpha bytes, into packed ARGB ints
 * written to the int back buffer, stepping by bitsPerPixel / 8 bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Argb32Decoder extends ScanlineConverterBase {
    /**
     * Bytes per pixel, taken as bitsPerPixel / 8, so 32 bits gives a stride of 4.
     */
    protected final int pixelStride;

    public Argb32Decoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        for (int i = 0; i < count; i++) {
            // Alpha is the fourth byte but moves to the top of the packed int, so bytes 0x0A 0x14
            // 0x1E 0x28 become 0x280A141E.
            final int A = (buffer.getByte(offset + 3) & 0x0ff);
            final int R = (buffer.getByte(offset) & 0x0ff);
            final int G = (buffer.getByte(offset + 1) & 0x0ff);
            final int B = (buffer.getByte(offset + 2) & 0x0ff);
            final int one_color = ((A << 24) | (R << 16) | (G << 8) | B);
            // read[0] is the write cursor into the back buffer, kept in an array so its advance is
            // visible to the caller after return.
            backBuffer[read[0]++] = one_color;
            offset += this.pixelStride;
        }
    }
}
