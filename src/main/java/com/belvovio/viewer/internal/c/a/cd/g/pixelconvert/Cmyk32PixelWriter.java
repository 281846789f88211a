/*
 * Writes each ARGB pixel as blue, green and red, each widened through the inherited expandByte,
 * followed by two alpha bytes taken from part = a << 5 as part % 255 and part / 255. For example,
 * alpha 255 gives 0 and 32.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;

public class Cmyk32PixelWriter extends Argb64Decoder {

    public Cmyk32PixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected void writePixel(int argb, ByteCursor stream) {
        byte a = (byte) (argb >> 24 & 255);
        byte r = (byte) (argb >> 16 & 255);
        byte g = (byte) (argb >> 8 & 255);
        byte b = (byte) (argb & 255);
        this.writeLookupByte(stream, b);
        this.writeLookupByte(stream, g);
        this.writeLookupByte(stream, r);
        int part = (a & 255) << 5;
        stream.writeByte((byte) (part % 255));
        stream.writeByte((byte) (part / 255 & 255));
    }

    private void writeLookupByte(ByteCursor stream, byte r) {
        byte[] expandR = this.expandByte(r);
        // Every byte returned by expandByte is written in order, so the output size per channel
        // depends on that method.
        for (byte c: expandR) {
            stream.writeByte(c);
        }
    }
}
