/*
 * Gives these decoders a writer for DirectDecoder's per-pixel walk and the alpha reduction that
 * CmykDecoder and PremultipliedArgbDecoder use in readSample.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker;
import com.belvovio.viewer.internal.raster.iterate.RasterCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;

/**
 * Base class for formats with four 16-bit little-endian channels per pixel.
 */
public abstract class Channel64Decoder extends DirectDecoder {

    protected Channel64Decoder(RasterBitmap bitmap, LockInfo lockInfo, BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    @Override
    protected DualRegionWalker.PixelVisitor createWriter() {
        return new DualRegionWalker.PixelVisitor() {
            @Override
            public void visit(RasterCursor src, ByteCursor dst) {
                // Each pixel uses eight bytes, paired low byte first, so 0x34 then 0x12 give
                // 0x1234. Masking with 0xFF keeps bytes above 0x7F from sign-extending.
                int c0 = dst.readByte() & 0xFF;
                int c1 = dst.readByte() & 0xFF;
                int r0 = dst.readByte() & 0xFF;
                int r1 = dst.readByte() & 0xFF;
                int g0 = dst.readByte() & 0xFF;
                int g1 = dst.readByte() & 0xFF;
                int b0 = dst.readByte() & 0xFF;
                int b1 = dst.readByte() & 0xFF;
                c1 = (c1 << 8) | c0;
                r1 = (r1 << 8) | r0;
                g1 = (g1 << 8) | g0;
                b1 = (b1 << 8) | b0;

                // The values are written in the order g, r, c, b, not in the order they were read.
                src.writeElem(g1);
                src.writeElem(r1);
                src.writeElem(c1);
                src.writeElem(b1);
            }
        };
    }

    /**
     * Computes 255 * ac + a0 and shifts it right by 5, so ac = 1 and a0 = 0 give 255 >> 5 = 7. If
     * the shifted value would pass 255, as with ac = a0 = 255 giving 2040, the unshifted sum goes
     * through ImageIoUtils.to8Bit instead. Either way the result is masked to 0..255.
     */
    protected int combineAlpha(int a0, int ac) {
        int reducedVal = 255 * ac + a0;
        if (reducedVal >> 5 > 255) {
            return ImageIoUtils.to8Bit(reducedVal) & 255;
        }

        return (reducedVal >> 5) & 255;
    }
}
