/*
 * Turns each pixel of the bitmap's raster into eight bytes, as four 16-bit values stored low byte
 * first. ConvertingDecoder walks the region and calls the writer returned here once per pixel, so
 * this class only decides the order and split of the values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public abstract class Argb64Decoder extends ByteExpandDecoder {

    protected Argb64Decoder(final RasterBitmap bitmap, final LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        return new DualRegionWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor src, ByteCursor dst) {
                // Elements are read as blue, green, red, alpha but written as red, green, blue,
                // alpha. Each read moves the cursor forward, so reordering these lines changes
                // which channel each value lands in.
                int b = src.readElem();
                int g = src.readElem();
                int r = src.readElem();
                int a = src.readElem();

                dst.writeByte((byte) (r & 0xff));
                dst.writeByte((byte) ((r >> 8) & 0xff));
                dst.writeByte((byte) (g & 0xff));
                dst.writeByte((byte) ((g >> 8) & 0xff));
                dst.writeByte((byte) (b & 0xff));
                dst.writeByte((byte) ((b >> 8) & 0xff));
                dst.writeByte((byte) (a & 0xff));
                dst.writeByte((byte) ((a >> 8) & 0xff));
            }
        };
    }
}
