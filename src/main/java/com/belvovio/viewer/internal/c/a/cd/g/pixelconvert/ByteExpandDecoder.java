/*
 * Adds a helper to ConvertingDecoder that widens one sample into a two-byte little-endian pair,
 * and passes colors through mapColor unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

public abstract class ByteExpandDecoder extends ConvertingDecoder {
    protected ByteExpandDecoder(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    protected byte[] expandByte(byte value) {
        byte[] bytes = new byte[2];
        // A result above 255 keeps both bytes, so 300 becomes 0x2C then 0x01. Any other result
        // keeps only its low byte, with a zero high byte.
        int result = ImageIoUtils.convertSample(value);
        if (result > 255) {
            bytes[0] = (byte) (result & 0xff);
            bytes[1] = (byte) ((result >> 8) & 0xff);
        } else {
            bytes[0] = (byte) (result & 0xff);
            bytes[1] = 0x00;
        }
        return bytes;
    }

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
