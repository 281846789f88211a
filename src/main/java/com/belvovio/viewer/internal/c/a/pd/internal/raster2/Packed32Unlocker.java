/*
 * Decodes one pixel of four 16-bit little-endian channels into a packed 32-bit ARGB int. Each
 * color channel is reduced to 8 bits with ColorCodec.to8Bit, and alpha goes through computeAlpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;

public class Packed32Unlocker extends AbstractPackedUnlocker {
    public Packed32Unlocker(BitmapImage2 image, BitmapLayout layout, BitmapData2 data) {
        super(image, layout, data);
    }

    @Override
    protected int readPixel(ByteStream stream) {
        // Reads eight bytes per call; each consecutive byte pair forms one 16-bit value, low byte
        // first.
        int r1 = stream.readByte() & 255;
        int g1 = stream.readByte() & 255;
        int r2 = stream.readByte() & 255;
        int g2 = stream.readByte() & 255;
        int r3 = stream.readByte() & 255;
        int g3 = stream.readByte() & 255;
        int a1 = stream.readByte() & 255;
        int a2 = stream.readByte() & 255;
        int red1 = ColorCodec.to8Bit((g1 << 8) | r1) & 255;
        int green1 = ColorCodec.to8Bit((g2 << 8) | r2) & 255;
        // The first pair lands in bits 0-7, the second in 8-15, the third in 16-23 and the alpha
        // pair in 24-31.
        return ((ColorCodec.to8Bit((g3 << 8) | r3) & 255) << 16) | red1 | (green1 << 8) | (computeAlpha(a1, a2) << 24);
    }
}
