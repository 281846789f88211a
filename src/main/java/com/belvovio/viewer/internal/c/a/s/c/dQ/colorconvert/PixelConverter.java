/*
 * Moves data from an intermediate byte stream back to a source raster: the visitor reads one
 * little-endian 16-bit value per pair with readPixel and passes it to writeSample.
 * ColorCodeConverter, ColorIndexConverter and GrayscaleConverter extend it and override only
 * encodeSample.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

abstract class PixelConverter extends AbstractDirectConverter {
    protected PixelConverter(RasterBitmap rasterBitmap, BitmapRegion intermediateRectangle, BitmapData2 targetData) {
        super(rasterBitmap, intermediateRectangle, targetData);
    }

    @Override
    protected RasterPairVisitor createPairVisitor() {
        return new RasterPairVisitor() {
            @Override
            public void visitPair(RasterAccessor sourceRaster, PixelAccessor intermediateRaster) {
                int rgbColor = readPixel(intermediateRaster);

                sourceRaster.writeSample(rgbColor);
            }
        };
    }

    @Override
    protected int readPixel(PixelAccessor intermediateRaster) {
        byte a = intermediateRaster.readByte();
        byte b = intermediateRaster.readByte();

        // The first byte is the low half, so bytes 0x1F then 0xF8 give 0xF81F. Masking with 0xFF
        // stops sign extension, so the result stays in 0..65535.
        return (a & 0xFF) | ((b & 0xFF) << 8);
    }
}
