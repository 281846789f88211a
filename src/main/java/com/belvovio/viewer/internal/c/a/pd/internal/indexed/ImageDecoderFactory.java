/*
 * Chooses the ImageDecoder for a destination by switching on the layout's pixel format code and
 * passing the same three arguments to whichever constructor is chosen. Two branches also look at
 * the destination's BufferedImage: the colour space for 0x200F, and the data buffer type for the
 * group of three codes starting with 0x22009. Any code without a case throws ArgumentException, so
 * a new format needs its own case here before it can be decoded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.YcckUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.IccUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.ArgbRotateUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb565Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.RgbUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.BilevelUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.CmykUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.IndexedUnlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb16Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgba16Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Argb64Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Rgb555Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Argb1555Unlocker;
import com.belvovio.viewer.internal.c.a.pd.internal.raster2.Gray16Unlocker;

public class ImageDecoderFactory {

    /**
     * Every call builds a new instance; nothing is cached or shared between calls.
     */
    public ImageDecoder createDecoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        switch (layout.getPixelFormat()) {
            case 0x200F: {
                // A destination with a CmykColorSpace gets YcckUnlocker, and every other colour
                // space gets IccUnlocker.
                if (dest.getBufferedImage().getColorModel().getColorSpace() instanceof CmykColorSpace) {
                    return new YcckUnlocker(dest, layout, srcInfo);
                }
                return new IccUnlocker(dest, layout, srcInfo);
            }
            case 0x21005: {
                return new Rgb555Unlocker(dest, layout, srcInfo);
            }
            case 0x21006: {
                return new Rgb565Unlocker(dest, layout, srcInfo);
            }
            case 0x21808: {
                return new RgbUnlocker(dest, layout, srcInfo);
            }
            case 0x22009:
            case 0xE200B:
            case 0x26200A: {
                // The three codes share one test: a byte data buffer gets ArgbRotateUnlocker, and
                // any other data type gets CmykUnlocker.
                if (dest.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new ArgbRotateUnlocker(dest, layout, srcInfo);
                } else {
                    return new CmykUnlocker(dest, layout, srcInfo);
                }
            }
            case 0x30101: {
                return new BilevelUnlocker(dest, layout, srcInfo);
            }
            case 0x30402: {
                // This case returns ImageReader2 from the graphics6 package rather than an
                // unlocker class, and it is used through the ImageDecoder interface.
                return new ImageReader2(dest, layout, srcInfo);
            }
            case 0x30803: {
                return new IndexedUnlocker(dest, layout, srcInfo);
            }
            case 0x61007: {
                return new Argb1555Unlocker(dest, layout, srcInfo);
            }
            case 0x101004: {
                return new Gray16Unlocker(dest, layout, srcInfo);
            }
            case 0x10300C: {
                return new Rgb16Unlocker(dest, layout, srcInfo);
            }
            case 0x1C400E: {
                return new Rgba16Unlocker(dest, layout, srcInfo);
            }
            case 0x34400D: {
                return new Argb64Unlocker(dest, layout, srcInfo);
            }
        }

        // Reached only when no case matched, because every case returns.
        throw new ArgumentException("Parameter is not valid"); //$NON-NLS-1$
    }

}
