/*
 * Supplies a base for converters built on RasterConverter. It adds a helper that splits a byte
 * into a two-byte pair, low part first, and it leaves samples unmapped because remapSample returns
 * each pixel value unchanged.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public abstract class AbstractByteConverter extends RasterConverter {
    protected AbstractByteConverter(Bitmap2 bitmap, PixelFormat2 format) {
        super(bitmap, format);
    }

    /**
     * The result always has two elements. data[0] holds the low eight bits of the unsigned value
     * and data[1] holds the bits above them, which is zero whenever the value fits in eight bits.
     */
    protected byte[] toTwoBytes(byte value) {
        byte[] data = new byte[2];
        int unsignedValue = BitUtils.toUnsigned(value);
        if (unsignedValue > 0xff) {
            data[0] = (byte) (unsignedValue & 0xff);
            data[1] = (byte) ((unsignedValue >> 8) & 0xff);
        } else {
            data[0] = (byte) (unsignedValue & 0xff);
            data[1] = 0;
        }
        return data;
    }

    @Override
    protected int remapSample(int pixel) {
        return pixel;
    }
}
