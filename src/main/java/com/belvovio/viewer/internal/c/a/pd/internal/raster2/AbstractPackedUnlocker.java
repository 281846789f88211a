/*
 * Moves pixels from a byte stream of four 16-bit little-endian channels back into the image
 * through a PixelAccessor. Channels are read in blue, green, red, alpha order and written in red,
 * green, blue, alpha order. computeAlpha combines two alpha bytes into one 8-bit value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public abstract class AbstractPackedUnlocker extends AbstractPixelUnlocker {
    protected AbstractPackedUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 raster) {
        super(bitmap, layout, raster);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        return new PixelScanner.RowAction() {
            @Override
            public void apply(PixelAccessor src, ByteStream dst) {
                int b0 = dst.readByte() & 255;
                int b1 = dst.readByte() & 255;
                int b2 = dst.readByte() & 255;
                int b3 = dst.readByte() & 255;
                int b4 = dst.readByte() & 255;
                int b5 = dst.readByte() & 255;
                int b6 = dst.readByte() & 255;
                int b7 = dst.readByte() & 255;
                // Each channel is little-endian: bytes 0x34 then 0x12 give 0x1234.
                int blue = (b1 << 8) | b0;
                int green = (b3 << 8) | b2;
                int red = (b5 << 8) | b4;
                int alpha = (b7 << 8) | b6;
                src.write(red);
                src.write(green);
                src.write(blue);
                src.write(alpha);
            }
        };
    }

    protected int computeAlpha(int a1, int a2) {
        // The high byte is weighted by 255, not 256. Example: a1 = 0, a2 = 32 gives 8160, and 8160
        // >> 5 = 255 is returned directly.
        int alpha = (a2 * 255) + a1;
        // Larger sums such as a1 = a2 = 255, giving 65280 and 65280 >> 5 = 2040, go through
        // ColorCodec.to8Bit instead.
        if ((alpha >> 5) > 255) {
            return ColorCodec.to8Bit(alpha) & 255;
        }
        return (alpha >> 5) & 255;
    }
}
