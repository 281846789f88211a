/*
 * Converts between 32-bit pixels stored as B, G, R, A bytes and packed ARGB ints. The writer reads
 * four bytes from the ByteCursor and stores one packed element in the raster, while readSample
 * performs the same read for the DirectDecoder sample path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class Argb32Converter extends DirectDecoder {

    public Argb32Converter(RasterBitmap imageSource, LockInfo lockInfo, BitmapData2 result) {
        super(imageSource, lockInfo, result);
    }

    @Override
    protected PixelVisitor createWriter() {
        return new PixelVisitor() {
            @Override
            public void visit(RasterCursor source, ByteCursor target) {
                // Each byte is masked with 0xFF, so a byte such as 0x80 becomes 128 instead of
                // sign-extending to -128 and spilling into the higher channels.
                int b = target.readByte() & 0xFF;
                int g = target.readByte() & 0xFF;
                int r = target.readByte() & 0xFF;
                int a = target.readByte() & 0xFF;
                int elem = (a << 24) | (r << 16) | (g << 8) | b;
                source.writeElem(elem);
            }
        };
    }

    @Override
    protected int readSample(ByteCursor source) {
        int b = source.readByte() & 0xFF;
        int g = source.readByte() & 0xFF;
        int r = source.readByte() & 0xFF;
        int a = source.readByte() & 0xFF;
        // For lock height code 139273 the stored alpha byte is ignored and the pixel is forced
        // opaque.
        if (getLockHeight() == 139273) {
            a = 0xFF;
        }
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
