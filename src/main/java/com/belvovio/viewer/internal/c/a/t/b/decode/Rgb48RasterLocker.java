/*
 * Emits 6-byte pixels: three 16-bit samples in blue, green, red order, each written low byte
 * first. The cursor callback reads three samples per pixel from the cursor in red, green, blue
 * order. writePixel instead takes a packed color with 8 bits per channel and writes every byte
 * widenSample produces for each channel.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.RasterCursor;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

public class Rgb48RasterLocker extends ConnectionState {

    public Rgb48RasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    protected CursorBlock.CursorVisitor createCallback() {
        return new CursorBlock.CursorVisitor() {
            @Override
            public void visit(RasterCursor cursor, SampleStream stream) {
                // Samples arrive red, green, blue and are written in reverse, each as low then
                // high byte: b 0x1234 becomes 0x34, 0x12, and bits above 16 are dropped.
                int r = cursor.readSample();
                int g = cursor.readSample();
                int b = cursor.readSample();

                // write in BGR order: b, g, r
                stream.writeByte((byte) (b & 0xff));
                stream.writeByte((byte) ((b >> 8) & 0xff));
                stream.writeByte((byte) (g & 0xff));
                stream.writeByte((byte) ((g >> 8) & 0xff));
                stream.writeByte((byte) (r & 0xff));
                stream.writeByte((byte) ((r >> 8) & 0xff));
            }
        };
    }

    @Override
    protected void writePixel(int rgb, SampleStream stream) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        // write in BGR order: b, g, r
        byte[] db = widenSample((byte) b);
        // Every byte widenSample returns for blue is written before green starts, which keeps
        // channel order intact.
        for (byte bt : db)
            stream.writeByte(bt);
        byte[] dg = widenSample((byte) g);
        for (byte bt : dg)
            stream.writeByte(bt);
        byte[] dr = widenSample((byte) r);
        for (byte bt : dr)
            stream.writeByte(bt);
    }
}
