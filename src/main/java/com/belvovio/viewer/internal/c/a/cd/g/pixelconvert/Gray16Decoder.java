/*
 * Decodes 16-bit samples stored low byte first and writes each one as a single raster element. The
 * same readSample also serves PixelDecoder.convertSamples.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

abstract class Gray16Decoder extends DirectDecoder {
    protected Gray16Decoder(RasterBitmap bitmap, LockInfo lockInfo, BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        return new DualRegionWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor src, ByteCursor dst) {
                src.writeElem(readSample(dst));
            }
        };
    }

    @Override
    protected int readSample(ByteCursor cursor) {
        int c0 = cursor.readByte();
        int c1 = cursor.readByte();
        // The mask comes before the shift, so a byte 0x80 read as -128 counts as 128. Bytes 0x34
        // then 0x12 then give 0x1234.
        c0 &= 0xFF;
        c1 &= 0xFF;
        c1 <<= 8;

        return c0 | c1;
    }
}
