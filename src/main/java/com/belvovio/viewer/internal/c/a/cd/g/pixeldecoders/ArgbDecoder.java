/*
 * Decodes ARGB pixels by asking a RasterCodec for each pixel's four bytes and packing them as
 * alpha, red, green, blue into the int back buffer. Resets and row skips are handed straight to
 * the same codec, so the codec is the only place that tracks position and state for this format.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ArgbDecoder extends ScanlineConverterBase {
    private final RasterCodec rasterCodec;

    public ArgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, RasterCodec rasterCodec) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.rasterCodec = rasterCodec;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);

        for (int i = 0; i < count; i++) {
            // readPixel reports where it stopped through this one-element array, because the
            // codec, not a fixed stride, decides how many bytes a pixel uses.
            int[] position = {offset};
            byte[] rgb = this.rasterCodec.readPixel(buffer, position);
            offset = position[0];
            // The codec's bytes come as red, green, blue, alpha; alpha is moved to bits 24-31 and
            // each byte is masked so a negative byte does not spread sign bits.
            int temp = ((rgb[3] & 0xFF) << 24) | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | ((rgb[2] & 0xFF) << 0);
            backBuffer[read[0]++] = temp;
        }
    }

    @Override
    protected void resetState() {
        // Lets the codec drop any state it carried from earlier rows.
        this.rasterCodec.reset();
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        // Skipping goes through the codec so it can advance past the skipped pixels without
        // producing output.
        this.rasterCodec.skipRows(buffer, offset, bitOffset, count);
    }
}
