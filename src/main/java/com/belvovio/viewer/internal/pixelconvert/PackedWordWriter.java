/*
 * Writes a packed ARGB int as 8 bytes. Each color is premultiplied by alpha through a
 * ColorComponents64 lookup and stored high byte first. Alpha follows in the same two scaled bytes
 * as in PackedRgbWriter, low byte first.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.shared.core.engine.colors.conversion.depth64.premultiplied.tables.ColorComponents64;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.drawing.RasterImage2;

public class PackedWordWriter extends AbstractWordWriter {
    public PackedWordWriter(RasterImage2 image, BitmapLock locker) {
        super(image, locker);
    }

    @Override
    protected void writeValue(int value, ByteCursor target) {
        int a = (value >> 24) & 0xff;
        int r = (value >> 16) & 0xff;
        int g = (value >> 8) & 0xff;
        int b = (value) & 0xff;

        writeMapped(target, b, a);
        writeMapped(target, g, a);
        writeMapped(target, r, a);
        target.write((byte) (((a & 0xFF) << 5) % 0xFF));
        target.write((byte) (((((a & 0xFF) << 5) / 0xFF)) & 0xFF));
    }

    private void writeMapped(ByteCursor target, int component, int alpha) {
        // The table index puts the component in the high byte and alpha in the low byte, so
        // component 0x80 with alpha 0xFF reads entry 0x80FF.
        int v = ColorComponents64.getMap8to64p()[((component << 8) | alpha) & 0xffff];

        target.write((byte) ((v >> 8) & 0xff));
        target.write((byte) (v & 0xff));
    }
}
