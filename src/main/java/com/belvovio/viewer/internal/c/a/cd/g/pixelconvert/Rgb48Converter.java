/*
 * Converts 48-bit pixels made of three little-endian 16-bit channels stored in R, G, B order. The
 * writer reassembles each channel and writes three raster elements in B, G, R order. readSample
 * instead narrows each channel to 8 bits with ImageIoUtils.to8Bit and packs the three into an
 * opaque int.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

public class Rgb48Converter extends DirectDecoder {

    public Rgb48Converter(RasterBitmap imageSource, LockInfo lockInfo, BitmapData2 result) {
        super(imageSource, lockInfo, result);
    }

    @Override
    protected PixelVisitor createWriter() {
        return new PixelVisitor() {
            @Override
            public void visit(RasterCursor source, ByteCursor target) {
                int r0 = target.readByte() & 0xFF;
                int r1 = target.readByte() & 0xFF;
                int g0 = target.readByte() & 0xFF;
                int g1 = target.readByte() & 0xFF;
                int b0 = target.readByte() & 0xFF;
                int b1 = target.readByte() & 0xFF;
                // The low byte comes first, so bytes 0x34 then 0x12 give 0x1234.
                int r2 = (r1 << 8) | r0;
                int g2 = (g1 << 8) | g0;
                int b2 = (b1 << 8) | b0;
                // Blue is written first, so the raster's data elements for one pixel hold B, G, R.
                source.writeElem(b2);
                source.writeElem(g2);
                source.writeElem(r2);
            }
        };
    }

    @Override
    protected int readSample(ByteCursor source) {
        int r0 = source.readByte() & 0xFF;
        int r1 = source.readByte() & 0xFF;
        int g0 = source.readByte() & 0xFF;
        int g1 = source.readByte() & 0xFF;
        int b0 = source.readByte() & 0xFF;
        int b1 = source.readByte() & 0xFF;
        int r2 = (r1 << 8) | r0;
        int g2 = (g1 << 8) | g0;
        int b2 = (b1 << 8) | b0;
        // Masking keeps each narrowed value in 0..255 whatever sign to8Bit's result has.
        int r = ImageIoUtils.to8Bit(r2) & 0xFF;
        int g = ImageIoUtils.to8Bit(g2) & 0xFF;
        int b = ImageIoUtils.to8Bit(b2) & 0xFF;

        // Red lands in the lowest byte and blue in bits 16-23, the reverse of the ARGB order used
        // by Argb32Converter, and alpha is fixed at 255.
        return (255 << 24) | (b << 16) | (g << 8) | r;
    }
}
