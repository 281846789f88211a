/*
 * Turns pixels into 32-bit samples laid out blue, green, red, alpha. The cursor callback reads one
 * packed sample per pixel and hands it to writePixel, which splits it into channels and writes
 * four bytes. mapColor returns colors unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class Argb32RasterLocker extends CellRange {
    public Argb32RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected CursorBlock.CursorVisitor createCallback() {
        return new CursorBlock.CursorVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                int color = cursor.readSample();
                writePixel(color, stream);
            }
        };
    }

    @Override
    protected void writePixel(int argb, SampleStream stream) {
        // Example: 0x80FF4010 gives a 0x80, r 0xFF, g 0x40 and b 0x10, written as the bytes 0x10,
        // 0x40, 0xFF, 0x80.
        int a = (argb >> 24) & 0xff;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        stream.writeByte((byte) b);
        stream.writeByte((byte) g);
        stream.writeByte((byte) r);
        stream.writeByte((byte) a);
    }

    @Override
    protected int mapColor(int rgb) {
        return rgb;
    }

}
