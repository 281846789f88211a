/*
 * Chooses the object that converts a locked bitmap region's pixels. It matches the region's pixel
 * format code against a fixed set of codes, then builds the matching encoder or converter from the
 * same bitmap and region. Two groups of codes also look at the bitmap itself: one checks the
 * raster's DataBuffer type and the other checks the colour model's colour space. Any code outside
 * the set throws ArgumentException, so a caller only gets a result for a supported format.
 */
package com.belvovio.viewer.internal.c.a.s.c.aN;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.c.C.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.s.c.I.RasterBitmap;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.IndexedPaletteEncoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.CmykColorEncoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Rgb48Encoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Rgb24Encoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Gray16Encoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.YcckEncoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.AverageGrayEncoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.PaletteCubeEncoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.AlternateLookupConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.RgbaReorderConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.LookupConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ThresholdBitConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.RgbLutConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorSpaceSource;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ArgbConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorBytesWriter;

import java.awt.image.DataBuffer;

public class RecordFactory {

    // Selects the converter by the pixel format code of the region.
    public ColorSpaceSource create(RasterBitmap bitmap, BitmapRegion region) {
        switch (region.getPixelFormat()) {
            case 137224:
                return new Rgb24Encoder(bitmap, region);
            case 139273:
            case 925707:
            case 2498570:
                // These three codes share one branch. A raster backed by bytes gets
                // RgbaReorderConverter, and any other buffer type, such as int-packed pixels, gets
                // ArgbConverter.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new RgbaReorderConverter(bitmap, region);
                }
                return new ArgbConverter(bitmap, region);
            case 196865:
                return new ThresholdBitConverter(bitmap, region);
            case 198659:
                return new RgbLutConverter(bitmap, region);
            case 135173:
                return new LookupConverter(bitmap, region);
            case 197634:
                return new PaletteCubeEncoder(bitmap, region);
            case 397319:
                return new AlternateLookupConverter(bitmap, region);
            case 135174:
                return new Gray16Encoder(bitmap, region);
            case 1851406:
                return new IndexedPaletteEncoder(bitmap, region);
            case 1052676:
                return new AverageGrayEncoder(bitmap, region);
            case 8207:
                // This code serves two colour spaces: only a YcckColorSpace selects YcckEncoder,
                // and every other colour space falls to CmykColorEncoder.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace) {
                    return new YcckEncoder(bitmap, region);
                } else {
                    return new CmykColorEncoder(bitmap, region);
                }
            case 1060876:
                return new Rgb48Encoder(bitmap, region);
            case 3424269:
                return new ColorBytesWriter(bitmap, region);
            // There is no fallback converter, so an unlisted code fails here instead of returning
            // null.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
