/*
 * Base for converters that widen an 8-bit channel through BitUtils.expand into a two-byte value
 * stored low byte first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public abstract class ByteExpandConverter extends RasterConverter {

    protected ByteExpandConverter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    protected byte[] expandByte(byte b0) {
        byte[] data = new byte[2];
        int val = BitUtils.expand(b0);
        // The result is always two bytes, low byte first. When the expanded value fits in 8 bits,
        // the high byte is zero.
        if (val > (1 << Byte.SIZE) - 1) {
            data[0] = (byte) (val & 0xff);
            data[1] = (byte) ((val >> Byte.SIZE) & 0xff);
        } else {
            data[0] = (byte) (val & 0xff);
            data[1] = (byte) 0;
        }
        return data;
    }

}
