/*
 * Widens 8-bit color components into two little-endian bytes of a 16-bit value for the 64-bit
 * writers. mapColor leaves colors unmapped.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.shared.core.engine.colors.conversion.depth64.premultiplied.tables.ColorComponents64;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public abstract class ComponentEncoder extends AbstractRowDecoder {
    protected ComponentEncoder(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    protected byte[] encodeComponent(byte c) {
        byte[] result = new byte[2];

        // If the widened value is 0x1234, the result is {0x34, 0x12}; at 255 or below the high
        // byte is 0.
        int value = ColorComponents64.as64BitColorComponent(c);
        if (value > 255) {
            result[0] = (byte) (value & 0xff);
            result[1] = (byte) ((value >> 8) & 0xff);
        } else {
            result[0] = (byte) (value & 0xff);
            result[1] = 0;
        }

        return result;
    }

    @Override
    protected int mapColor(int c) {
        return c;
    }
}
