/*
 * Writes each raster element of the locked region into the caller's buffer as a 16-bit value.
 * Subclasses add only mapColor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public abstract class Short16Decoder extends ConvertingDecoder {
    protected Short16Decoder(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        return new DualRegionWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor src, ByteCursor dst) {
                // The cast keeps the low 16 bits, sign-extended back to int. writePixel masks each
                // byte, so 0x1234 is written as 0x34 then 0x12.
                short sample = (short) src.readElem();
                writePixel(sample, dst);
            }
        };
    }

    /**
     * Writes the 16-bit value as two bytes, low byte first.
     */
    @Override
    protected void writePixel(int color, ByteCursor dst) {
        dst.writeByte((byte) (color >> 0 & 0xff));
        dst.writeByte((byte) (color >> 8 & 0xff));
    }

    /**
     * Declared abstract again, so each concrete subclass must supply its own mapping instead of
     * inheriting the identity.
     */
    @Override
    protected abstract int mapColor(int color);
}
