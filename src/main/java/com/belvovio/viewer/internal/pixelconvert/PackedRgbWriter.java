/*
 * Writes a packed ARGB int as 8 bytes. Blue, green and red are each widened through
 * encodeComponent, and alpha is then scaled by 32 and split by 255.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public class PackedRgbWriter extends AbstractWordWriter {
    public PackedRgbWriter(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    @Override
    protected void writeValue(int value, ByteCursor target) {
        byte a = (byte) ((value >> 24) & 0xff);
        byte r = (byte) ((value >> 16) & 0xff);
        byte g = (byte) ((value >> 8) & 0xff);
        byte b = (byte) (value & 0xff);

        // Color order is blue, green, red, matching the byte order used by AbstractWordWriter.
        writeComponent(target, b);
        writeComponent(target, g);
        writeComponent(target, r);
        // For alpha 255, 8160 % 255 is 0 and 8160 / 255 is 32, which gives the bytes 0x00 and
        // 0x20.
        target.write((byte) (((a & 0xFF) << 5) % 0xFF));
        target.write((byte) (((((a & 0xFF) << 5) / 0xFF)) & 0xFF));
    }

    private void writeComponent(ByteCursor target, byte component) {
        byte[] a = encodeComponent(component);
        for (byte b : a) {
            target.write(b);
        }
    }
}
