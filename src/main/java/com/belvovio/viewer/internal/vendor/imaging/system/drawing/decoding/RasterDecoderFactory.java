/*
 * Picks the decode step for a lock request by matching the code from lockInfo.getHeight() against
 * a fixed set of values. Each value is tied to one converter or decoder class. Two of the branches
 * also look at the target image: one at the raster's data buffer type and one at its color space.
 * The returned DecodeStep is only built here; process must be called on it to do any work.
 */
package com.belvovio.viewer.internal.vendor.imaging.system.drawing.decoding;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.vendor.imaging.system.drawing.pixelconvert.Argb1555Converter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Argb32Converter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.ByteOrderConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.CmykDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.DecodeStep;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Gray8Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.GrayToRgbConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.IccColorConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.IndexedDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.MonochromeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.PremultipliedArgbDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Rgb48Converter;
import com.belvovio.viewer.internal.vendor.imaging.system.drawing.pixelconvert.Rgb555Converter;
import com.belvovio.viewer.internal.vendor.imaging.system.drawing.pixelconvert.Rgb565Converter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.RgbDirectConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.YcckConverter;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.color.ColorSpace;
import java.awt.image.DataBuffer;

public class RasterDecoderFactory {

    public DecodeStep create(RasterBitmap image, final LockInfo lockInfo, final BitmapData2 imageSource) {
        // Every case returns at once, so no case runs into the next. Codes share a branch only
        // where their labels are stacked.
        switch (lockInfo.getHeight()) {
            case 135173:
                return new Rgb555Converter(image, lockInfo, imageSource);
            case 135174:
                return new Rgb565Converter(image, lockInfo, imageSource);
            case 397319:
                return new Argb1555Converter(image, lockInfo, imageSource);
            // This is Gray8Decoder's code, the only value for which PixelDecoder.checkLimits
            // accepts a source wider than the lock.
            case 197634:
                return new Gray8Decoder(image, lockInfo, imageSource);
            case 139273:
            case 925707:
            case 2498570:
                // Byte-backed rasters get ByteOrderConverter. Any other buffer type, such as an
                // int-backed raster, gets Argb32Converter.
                if (image.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new ByteOrderConverter(image, lockInfo, imageSource);
                } else {
                    return new Argb32Converter(image, lockInfo, imageSource);
                }
            case 8207:
                final ColorSpace cs = image.getBufferedImage().getColorModel().getColorSpace();
                // A YcckColorSpace gets its own converter; any other color space goes through
                // IccColorConverter.
                if (cs instanceof YcckColorSpace) {
                    return new YcckConverter(image, lockInfo, imageSource);
                } else {
                    return new IccColorConverter(image, lockInfo, imageSource);
                }
            // PixelDecoder.checkLimits treats this same code specially when the requested format
            // differs.
            case 1052676:
                return new GrayToRgbConverter(image, lockInfo, imageSource);
            case 3424269:
                return new CmykDecoder(image, lockInfo, imageSource);
            case 137224:
                return new RgbDirectConverter(image, lockInfo, imageSource);
            case 1060876:
                return new Rgb48Converter(image, lockInfo, imageSource);
            case 1851406:
                return new PremultipliedArgbDecoder(image, lockInfo, imageSource);
            case 198659:
                return new IndexedDecoder(image, lockInfo, imageSource);
            case 196865:
                return new MonochromeConverter(image, lockInfo, imageSource);
        }

        // Any code not listed ends here, so an unknown format fails before a decoder is ever
        // built.
        throw new ArgumentException2("Parameter is not valid");
    }
}
