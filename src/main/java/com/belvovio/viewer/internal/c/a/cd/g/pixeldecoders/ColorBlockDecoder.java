/*
 * Decodes opaque RGB pixels through a RasterCodec: each readPixel call yields the pixel's bytes,
 * and the first three are packed as red, green, blue with alpha forced to 0xFF. Resets and row
 * skips are forwarded to the codec.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorBlockDecoder extends ScanlineConverterBase {
    private final RasterCodec rasterCodec;

    public ColorBlockDecoder(int bitsPerPixel, int width, int height, Rectangle2 rectangle2, RasterCodec rasterCodec) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        this.rasterCodec = rasterCodec;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        for (int i = 0; i < count; i++) {
            // readPixel returns the updated position through this array, since the codec sets how
            // far each pixel reaches.
            int[] position = {offset};
            byte[] rgb = this.rasterCodec.readPixel(buffer, position);
            offset = position[0];
            // Only the first three codec bytes are used; bytes 0x01 0x02 0x03 give 0xFF010203.
            int temp = (0xFF000000 | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF));
            backBuffer[read[0]++] = temp;
        }
    }

    @Override
    protected void resetState() {
        // Clears the codec's state before a fresh pass.
        this.rasterCodec.reset();
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        this.rasterCodec.skipRows(buffer, offset, bitOffset, count);
    }
}
