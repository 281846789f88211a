/*
 * Chooses which raster conversion object handles a locked bitmap region, keyed on the integer that
 * the region's getHeight returns. Every branch builds a new object from the same bitmap, region
 * and bitmap data. Two branches also inspect the bitmap's BufferedImage to choose between a pair
 * of classes. The factory has no fields, so calls share no state.
 */
package com.belvovio.viewer.internal.c.a.s.c.operations;

import com.belvovio.viewer.internal.common.api.system.base.ArgumentException2;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.YcckColorSpace;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Abgr32Decoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ArgbRotatingWriter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.BitPackedIndexedWriter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorCodeConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorIndexConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorSpaceConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.GrayscaleConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.PackedNibbleConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.PackedRgbConverter;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.PaletteRaster;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Renderable;
import com.belvovio.viewer.internal.common.api.system.core.colorconvert.Rgb24Raster;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Rgba64Decoder;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.RgbRaster;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ScaledRaster;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.YcckUnlocker;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

public class OperationFactory {
    /**
     * A null region fails with NullPointerException at the switch, before any object is built.
     */
    public Renderable createOperation(RasterBitmap bitmap,
                                      BitmapRegion region,
                                      BitmapData2 bitmapData) {
        // Each accepted value maps to one branch. Any other value, including zero or a negative
        // one, ends in ArgumentException2.
        switch (region.getHeight()) {
            case 8207:
                // For this value, a YCCK color space gets YcckUnlocker and any other color space
                // gets ColorSpaceConverter.
                return bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace ?
                        new YcckUnlocker(bitmap, region, bitmapData) :
                        new ColorSpaceConverter(bitmap, region, bitmapData);
            // These three values share one branch, so they get the same pair of classes.
            case 2498570:
            case 925707:
            case 139273:
                // Data type 0 is DataBuffer.TYPE_BYTE, so byte-backed rasters get
                // ArgbRotatingWriter and rasters of any other data type get Abgr32Decoder.
                return bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0 ?
                        new ArgbRotatingWriter(bitmap, region, bitmapData) :
                        new Abgr32Decoder(bitmap, region, bitmapData);
            case 135174:
                return new ColorCodeConverter(bitmap, region, bitmapData);
            case 198659:
                return new PaletteRaster(bitmap, region, bitmapData);
            case 1060876:
                return new PackedRgbConverter(bitmap, region, bitmapData);
            case 197634:
                return new PackedNibbleConverter(bitmap, region, bitmapData);
            case 397319:
                return new ScaledRaster(bitmap, region, bitmapData);
            case 1052676:
                return new GrayscaleConverter(bitmap, region, bitmapData);
            case 3424269:
                return new Rgba64Decoder(bitmap, region, bitmapData);
            case 135173:
                return new ColorIndexConverter(bitmap, region, bitmapData);
            case 1851406:
                return new Rgb24Raster(bitmap, region, bitmapData);
            case 137224:
                return new RgbRaster(bitmap, region, bitmapData);
            case 196865:
                return new BitPackedIndexedWriter(bitmap, region, bitmapData);
            // The exception is thrown instead of returning null, so callers never receive a null
            // operation.
            default:
                throw new ArgumentException2("Parameter is not valid");
        }
    }
}
