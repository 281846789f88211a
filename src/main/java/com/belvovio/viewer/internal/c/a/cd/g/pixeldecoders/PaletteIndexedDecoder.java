/*
 * Turns pixels produced by a RasterCodec into opaque packed ARGB ints: the first three bytes
 * returned by readPixel index the base class's lookupTable, whose entries are summed and shifted
 * to give red, green and blue. resetState and skipPixels are passed straight to the codec.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.PageDescriptor;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PaletteIndexedDecoder extends YCbCrConverterBase {

    private final RasterCodec palette;

    public PaletteIndexedDecoder(int bitsPerSample, int stride, int mode, Rectangle2 swap, PageDescriptor metadata, RasterCodec palette) {
        super(bitsPerSample, stride, mode, swap.copy(), metadata);

        this.palette = palette;
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample, int channels) {
        int[] result = TypeHelper.cast(target, int[].class);
        int[] yuvLut = this.lookupTable;

        for (int i = 0; i < channels; i++) {
            // One-element array passes offset in and brings the codec's advanced offset back, so
            // the next pixel starts where the codec stopped.
            int[] intHolder = new int[]{offset};
            byte[] transformResult = palette.readPixel(buffer, intHolder);
            offset = intHolder[0];

            int y = transformResult[0];
            int u = transformResult[1];
            int v = transformResult[2];
            // + binds tighter than >>, so the table entries are summed before the shift by 16; &
            // 0xFF keeps each signed byte as an index 0..255 within its 256-entry segment.
            int pr = yuvLut[y & 0xFF] + yuvLut[768 + (v & 0xFF)] >> 16;
            int pg = yuvLut[256 + (y & 0xFF)] + yuvLut[1024 + (u & 0xFF)] + yuvLut[1280 + (v & 0xFF)] >> 16;
            int pb = yuvLut[512 + (y & 0xFF)] + yuvLut[1536 + (u & 0xFF)] >> 16;
            // Table sums may land below 0 or above 255, so each channel is clamped at both ends.
            if (pr < 0) {
                pr = 0;
            } else if (pr > 255) {
                pr = 255;
            }
            if (pg < 0) {
                pg = 0;
            } else if (pg > 255) {
                pg = 255;
            }
            if (pb < 0) {
                pb = 0;
            } else if (pb > 255) {
                pb = 255;
            }

            int rgb = pb | (pg << 8) | (pr << 16) | (255 << 24);
            result[index[0]++] = rgb;
        }
    }

    @Override
    protected void resetState() {
        palette.reset();
    }

    @Override
    protected void skipPixels(ByteBuffer2 buffer, int offset, int bitsPerSample, int channels) {
        palette.skip(buffer, offset, bitsPerSample, channels);
    }
}
