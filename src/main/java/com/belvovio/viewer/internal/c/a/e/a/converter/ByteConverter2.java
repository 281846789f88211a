/*
 * Base for converters whose color mapping is the identity; it also offers a helper that turns one
 * input byte, via ImageConverter.convert, into a two-byte little-endian array.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.core.drawing.image.conversion.ImageConverter;

public abstract class ByteConverter2 extends BaseConverter {

	protected ByteConverter2(PixelBitmap bitmap, LockRegion lock) {
        super(bitmap, lock);
    }

    /**
     * The low byte goes first, and the high byte is kept only when the converted value exceeds
     * 0xFF, otherwise it is zero; for example, 0x1A3 gives {0xA3, 0x01}.
     */
    protected byte[] encodeByte(byte input) {
        byte[] bytes = new byte[2];

        int value = ImageConverter.convert(input);

        if (value > 0xFF) {
            bytes[0] = (byte) (value & 0xFF);
            bytes[1] = (byte) (value >> 8 & 0xFF);
        }
        else {
            bytes[0] = (byte) (value & 0xFF);
            bytes[1] = (byte) (0);
        }

        return bytes;
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
