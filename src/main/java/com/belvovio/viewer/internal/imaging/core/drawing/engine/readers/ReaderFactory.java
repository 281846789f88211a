/*
 * Maps a lock's pixel format to the BitmapReader that fills the lock buffer from the bitmap,
 * building a new reader on each call and keeping no state. Two cases look at the bitmap itself:
 * the CMYK code splits on whether the color space is YcckColorSpace, and the three 32 bpp codes
 * split on whether the raster stores bytes. Any other code raises ArgumentException, and
 * WriterFactory accepts exactly the same fifteen codes.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.engine.readers;

import com.belvovio.viewer.internal.imaging.core.drawing.errors.ArgumentException;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.decode.Argb1555RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Argb32RasterLocker;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Argb64RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.BilevelRasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.BitmapReader;
import com.belvovio.viewer.internal.c.a.t.b.decode.CmykRasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.GrayAverageInt16RasterLocker;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Indexed4RasterLocker;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Indexed8RasterLocker;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Pargb64RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgb24RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgb48RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgb555RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgb565RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgba32RasterLocker;
import com.belvovio.viewer.internal.c.a.t.b.decode.YcckRasterLocker;

import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;

public class ReaderFactory {
    public BitmapReader create(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        switch (lockInfo.getFormat()) {
            case 8207: { // 32 bpp CMYK
                // Only the color space is checked; any CMYK bitmap whose space is not
                // YcckColorSpace gets CmykRasterLocker.
                ColorModel colorModel = bitmap.getBufferedImage().getColorModel();

                if (colorModel.getColorSpace() instanceof YcckColorSpace) {
                    return new YcckRasterLocker(bitmap, lockInfo);
                }

                return new CmykRasterLocker(bitmap, lockInfo);
            }
            case 135173: // 16 bpp RGB 555
                return new Rgb555RasterLocker(bitmap, lockInfo);
            case 135174: // 16 bpp RGB 565
                return new Rgb565RasterLocker(bitmap, lockInfo);
            case 137224: // 24 bpp RGB
                return new Rgb24RasterLocker(bitmap, lockInfo);
            case 139273: // 32 bpp RGB
            case 925707: // 32 bpp PARGB
            case 2498570: // 32 bpp ARGB
                // The three codes share one branch, so RGB, PARGB and ARGB get the same locker for
                // a given buffer: byte-backed rasters get Rgba32RasterLocker, every other data
                // type gets Argb32RasterLocker.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)
                    return new Rgba32RasterLocker(bitmap, lockInfo);

                return new Argb32RasterLocker(bitmap, lockInfo);
            case 196865: // 1 bpp indexed
                return new BilevelRasterLocker(bitmap, lockInfo);
            case 197634: // 4 bpp indexed
                return new Indexed4RasterLocker(bitmap, lockInfo);
            case 198659: // 8 bpp indexed
                return new Indexed8RasterLocker(bitmap, lockInfo);
            case 397319: // 16 bpp ARGB 1555
                return new Argb1555RasterLocker(bitmap, lockInfo);
            case 1052676: // 16 bpp grayscale
                // This locker averages red, green and blue and looks the result up in
                // Palette.colorTable.
                return new GrayAverageInt16RasterLocker(bitmap, lockInfo);
            case 1060876: // 48 bpp RGB
                return new Rgb48RasterLocker(bitmap, lockInfo);
            case 1851406: // 64 bpp PARGB
                return new Pargb64RasterLocker(bitmap, lockInfo);
            case 3424269: // 64 bpp ARGB
                return new Argb64RasterLocker(bitmap, lockInfo);
            // An unknown code fails here, when the reader is created, not later when it is used.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
