/*
 * Unpacks each 32-bit sample read from the source raster into four bytes written to the
 * intermediate pixel accessor, while encodeSample passes samples through unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class ArgbConverter extends AbstractRowUnpacker {
    public ArgbConverter(RasterBitmap rasterBitmap, BitmapRegion intermediateArea) {
        super(rasterBitmap, intermediateArea);
    }

    @Override
    protected RasterPairVisitor createPairVisitor() {
        return new RasterPairVisitor() {
            @Override
            public void visitPair(RasterAccessor sourceRaster, PixelAccessor intermediateRaster) {
                // One sample per pair goes straight to writePixel, which makes four writeByte
                // calls for it.
                int sample = sourceRaster.readSample();

                writePixel(sample, intermediateRaster);
            }
        };
    }

    @Override
    protected void writePixel(int argbColor, PixelAccessor intermediateRaster) {
        byte a = (byte) ((argbColor >> 24) & 0xFF);
        byte r = (byte) ((argbColor >> 16) & 0xFF);
        byte g = (byte) ((argbColor >> 8) & 0xFF);
        byte b = (byte) (argbColor & 0xFF);

        // Bytes go out lowest first, so alpha comes last: 0x80FF4020 writes 0x20, 0x40, 0xFF and
        // then 0x80.
        intermediateRaster.writeByte(b);
        intermediateRaster.writeByte(g);
        intermediateRaster.writeByte(r);
        intermediateRaster.writeByte(a);
    }

    @Override
    protected int encodeSample(int sample) {
        return sample;
    }
}
