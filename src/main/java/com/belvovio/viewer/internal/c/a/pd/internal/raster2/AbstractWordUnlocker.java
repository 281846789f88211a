/*
 * Moves 16-bit pixels from a byte stream back into the image. readPixel assembles each value from
 * two little-endian bytes, and the row action stores that value through the accessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

abstract class AbstractWordUnlocker extends AbstractPixelUnlocker {
    @Override
    protected int readPixel(ByteStream stream) {
        // The first byte is the low one. Masking with 255 undoes sign extension: bytes 0x34 then
        // 0x12 give 0x1234, and 0xFF then 0x00 give 0x00FF, not -1.
        byte pixel = stream.readByte();
        return ((stream.readByte() & 255) << 8) | (pixel & 255);
    }

    protected AbstractWordUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 raster) {
        super(bitmap, layout, raster);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor src, ByteStream dst) {
                // Exactly two bytes are consumed from the stream per pixel.
                int pixel = AbstractWordUnlocker.this.readPixel(dst);
                src.write(pixel);
            }
        };
    }
}
