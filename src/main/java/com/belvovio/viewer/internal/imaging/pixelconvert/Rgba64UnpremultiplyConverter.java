/*
 * A variant of the four-channel 16-bit reader that divides colour by alpha. For each colour
 * channel it builds a packed value from the alpha byte pair and that channel's byte pair, then
 * takes the result from BitUtils.fromPacked. If fromPacked throws IllegalStateException, the
 * channel is narrowed to eight bits and scaled by 255/alpha instead, with alpha coming from
 * combineAlpha.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public class Rgba64UnpremultiplyConverter extends AbstractRgba64Converter {
    public Rgba64UnpremultiplyConverter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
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
        // Computed up front because any of the three fallbacks may need it.
        int alpha = combineAlpha(b30, b31);
        int b0;
        int b1;
        int b2;
        int b3;
        // When the packed lookup fails, the channel is narrowed and divided by alpha instead
        try {
            // The packed value holds the alpha high and low bytes above the channel's high and low
            // bytes. The lookup's second byte becomes the output alpha, and its low byte becomes
            // the third channel.
            int packedColor = BitUtils.fromPacked((long) ((b31 << 24) | (b30 << 16) | (b21 << 8) | b20));
            b3 = (packedColor >> 8) & 0xff;
            b2 = packedColor & 0xff;
        } catch (IllegalStateException e) {
            // A failure in any of the three lookups sets alpha to combineAlpha's value, replacing
            // an alpha taken from an earlier successful lookup.
            b3 = alpha;
            b2 = BitUtils.narrowTo8Bit((b21 << 8) | b20) & 0xff;
            if (alpha != 0) {
                // Uses integer division. For example, channel 64 with alpha 128 gives 64*255/128 =
                // 127. A zero alpha leaves the narrowed value unscaled instead of dividing by
                // zero.
                b2 = b2 * 255 / alpha;
            }
        }
        try {
            // Only the low byte of the lookup is kept for the second and first channels.
            b1 = BitUtils.fromPacked((long) ((b31 << 24) | (b30 << 16) | (b11 << 8) | b10)) & 0xff;
        } catch (IllegalStateException e) {
            b3 = alpha;
            b1 = BitUtils.narrowTo8Bit((b11 << 8) | b10) & 0xff;
            if (alpha != 0) {
                b1 = b1 * 255 / alpha;
            }
        }
        try {
            b0 = BitUtils.fromPacked((long) ((b31 << 24) | (b30 << 16) | (b01 << 8) | b00)) & 0xff;
        } catch (IllegalStateException e) {
            b3 = alpha;
            b0 = BitUtils.narrowTo8Bit((b01 << 8) | b00) & 0xff;
            if (alpha != 0) {
                b0 = b0 * 255 / alpha;
            }
        }
        // Same layout as Rgba64Converter: alpha on top and the channel read first at the bottom.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }
}
