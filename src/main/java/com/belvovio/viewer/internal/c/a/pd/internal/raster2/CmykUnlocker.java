/*
 * Handles 4-byte pixels, assembling each from four source bytes in little-endian order, so the
 * first byte lands in the low 8 bits. The row action writes that int to the PixelAccessor on the
 * unpack path. readPixel builds the same int for the conversion path and sets full alpha for one
 * color model id. Several other unlockers extend this class to reuse readPixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public class CmykUnlocker extends AbstractPixelUnlocker {
    public CmykUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor output, ByteStream input) {
                // Masking with 255 stops bytes above 127 from sign-extending into the higher bits
                // of the assembled int.
                int b0 = input.readByte() & 255;
                int b1 = input.readByte() & 255;
                int b2 = input.readByte() & 255;
                int b3 = input.readByte() & 255;

                // For example, bytes 0x10 0x20 0x30 0x40 give 0x40302010.
                int pixel = b3 << 24 | b2 << 16 | b1 << 8 | b0;
                output.write(pixel);
            }
        };
    }

    @Override
    protected int readPixel(ByteStream bits) {
        int pixel;
        int b0 = bits.readByte() & 255;
        int b1 = bits.readByte() & 255;
        int b2 = bits.readByte() & 255;
        int b3 = bits.readByte() & 255;

        pixel = b3 << 24 | b2 << 16 | b1 << 8 | b0;
        // This color model ignores the stored fourth byte and is fully opaque.
        if (getColorModelId() == 139273)
            pixel |= 0xFF000000;
        return pixel;
    }
}
