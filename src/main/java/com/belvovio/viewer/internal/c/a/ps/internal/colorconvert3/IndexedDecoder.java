/*
 * Maps one-byte palette indexes, fetched pixel by pixel through a BitmapCodec, to palette colors.
 * The codec is reset in beginRow, takes spans directly through writeSpan and supplies bytes to
 * convertPixels, so all three share its state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

public class IndexedDecoder extends PackedPixelWriter {

    private final int[] palette;
    private final BitmapCodec source;

    public IndexedDecoder(int bitsPerPixel, int width, int stride, int[] palette, Rectangle region, BitmapCodec source) {
        super(bitsPerPixel, width, stride, region.copy());

        this.palette = palette;
        this.source = source;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0,
                                 int bitOffset, int pixelCount) {

        int[] dst = TypeHelper.cast(dstArray, int[].class);


        for (int i = 0; i < pixelCount; i++) {
            // One-element in/out cursor: whatever offset readBytes leaves in it becomes scan0 for
            // the next pixel.
            int[] ref_0 = new int[]{scan0};
            byte[] data = this.source.readBytes(src, ref_0);
            scan0 = ref_0[0];
            // Only the first returned byte is used; masked to 0..255, it needs a palette entry at
            // that index or the access throws.
            dst[dstIndex[0]++] = this.palette[data[0] & 0xFF];
        }
    }

    @Override
    protected void beginRow() {
        this.source.reset();
    }

    @Override
    protected void writeSpan(ByteSource source, int scan0, int bitOffset, int pixelCount) {
        // The parameter shadows the field: this.source is the codec, while the bare source is the
        // pixel data.
        this.source.writeSpan(source, scan0, bitOffset, pixelCount);
    }
}
