/*
 * Handles pixels made of three 16-bit little-endian samples, six bytes each. The row action reads
 * the samples and writes them to the PixelAccessor in reverse order. readPixel, used on the
 * conversion path, scales each sample to 8 bits with ColorCodec.scaleTo8 and packs the results
 * with alpha 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.codec2.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public class Rgb16Unlocker extends AbstractPixelUnlocker {
    public Rgb16Unlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor output, ByteStream input) {
                int b0 = input.readByte() & 255;
                int b1 = input.readByte() & 255;
                int b2 = input.readByte() & 255;
                int b3 = input.readByte() & 255;
                int b4 = input.readByte() & 255;
                int b5 = input.readByte() & 255;

                // Each sample is little-endian, so bytes 0x34 0x12 give 0x1234.
                int g0 = b1 << 8 | b0;
                int g1 = b3 << 8 | b2;
                int g2 = b5 << 8 | b4;

                // The sample from bytes 4-5 is written first and the one from bytes 0-1 last.
                output.write(g2);
                output.write(g1);
                output.write(g0);
            }
        };
    }

    @Override
    protected int readPixel(ByteStream bits) {
        int r, g, b;

        int b0 = bits.readByte() & 255;
        int b1 = bits.readByte() & 255;
        int b2 = bits.readByte() & 255;
        int b3 = bits.readByte() & 255;
        int b4 = bits.readByte() & 255;
        int b5 = bits.readByte() & 255;

        int g0 = b1 << 8 | b0;
        int g1 = b3 << 8 | b2;
        int g2 = b5 << 8 | b4;

        r = ColorCodec.scaleTo8(g0) & 255;
        g = ColorCodec.scaleTo8(g1) & 255;
        b = ColorCodec.scaleTo8(g2) & 255;

        // The first sample, held in r, ends up in the low byte and the third in bits 16-23,
        // matching the reversed order of the row action.
        int pixel = 255 << 24 | b << 16 | g << 8 | r;
        return pixel;
    }

}
