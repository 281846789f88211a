/*
 * Adds the raster-path reader for four-channel 16-bit sources. readPixel takes eight little-endian
 * bytes, narrows the first three channels with BitUtils.narrowTo8Bit and reduces the fourth
 * through combineAlpha. It then packs them as an ARGB int, with the fourth channel in the top byte
 * and the channel read first in the bottom byte.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public class Rgba64Converter extends AbstractRgba64Converter {
    public Rgba64Converter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
        super(bitmap, format, source);
    }

    @Override
    protected int readPixel(PixelStream source) {
        int b00 = source.readByte() & 0xff;
        int b01 = source.readByte() & 0xff;
        int b10 = source.readByte() & 0xff;
        int b11 = source.readByte() & 0xff;
        int b20 = source.readByte() & 0xff;
        int b21 = source.readByte() & 0xff;
        int b30 = source.readByte() & 0xff;
        int b31 = source.readByte() & 0xff;
        int b0 = BitUtils.narrowTo8Bit((b01 << 8) | b00) & 0xff;
        int b1 = BitUtils.narrowTo8Bit((b11 << 8) | b10) & 0xff;
        int b2 = BitUtils.narrowTo8Bit((b21 << 8) | b20) & 0xff;
        int b3 = combineAlpha(b30, b31);
        // combineAlpha returns 0..255, so the shift by 24 fills only the top byte. For example,
        // alpha 31 with channels 0x12, 0x34, 0x56 gives 0x1F123456.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }
}
