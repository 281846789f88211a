/*
 * Maps a lock's format code, read from LockInfo.getHeight(), to a new ImageSourceProvider for each
 * call. Most codes map directly to one writer or decoder class. Three codes also depend on the
 * image's data buffer type, and code 8207 depends on its color space. Any code not listed throws
 * ArgumentException2, which BitmapLocker lets propagate before it marks the bitmap locked.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codecs;

import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.AbgrToRgbaWriter;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.pixelconvert.Argb16PixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Argb32PixelWriter;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.pixelconvert.Argb64PixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.BilevelPixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.CmykPixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Grayscale16Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.ImageSourceProvider;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.LookupPixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Packed16Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Palette16Decoder;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.pixelconvert.Pargb64PixelWriter;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.pixelconvert.Rgb16Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Rgb24PixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.Rgb48PixelWriter;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.YcckPixelWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.DataBuffer;

public class CodecFactory {
    public ImageSourceProvider createCodec(RasterBitmap bitmap, LockInfo info) {
        // The switch uses the format code, not a pixel height, so adding a new format means adding
        // a case here.
        switch (info.getHeight()) {
            case 197634:
                return new Packed16Decoder(bitmap, info);
            case 198659:
                return new LookupPixelWriter(bitmap, info);
            case 196865:
                return new BilevelPixelWriter(bitmap, info);
            case 135173:
                return new Rgb16Decoder(bitmap, info);
            case 135174:
                return new Palette16Decoder(bitmap, info);
            case 137224:
                return new Rgb24PixelWriter(bitmap, info);
            // The three codes share one path. A TYPE_BYTE data buffer gets AbgrToRgbaWriter, and
            // any other type gets Argb32PixelWriter; for example, 139273 on a TYPE_INT buffer
            // yields Argb32PixelWriter.
            case 139273:
            case 925707:
            case 2498570:
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new AbgrToRgbaWriter(bitmap, info);
                } else {
                    return new Argb32PixelWriter(bitmap, info);
                }
            case 1052676:
                return new Grayscale16Decoder(bitmap, info);
            case 1060876:
                return new Rgb48PixelWriter(bitmap, info);
            case 397319:
                return new Argb16PixelWriter(bitmap, info);
            case 1851406:
                return new Pargb64PixelWriter(bitmap, info);
            case 3424269:
                return new Argb64PixelWriter(bitmap, info);
            case 8207:
                // Only an image whose color model uses YcckColorSpace gets YcckPixelWriter; every
                // other color space with code 8207 falls to CmykPixelWriter.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace) {
                    return new YcckPixelWriter(bitmap, info);
                } else {
                    return new CmykPixelWriter(bitmap, info);
                }
            // Unlisted codes, including the high-byte-only variants that BitmapDecoder uses for
            // bit depth, are rejected here.
            default:
                throw new ArgumentException2("Parameter is not valid");
        }
    }
}
