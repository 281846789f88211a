/*
 * Maps the format code of a finished lock to the processor that writes the caller's buffer back
 * into the bitmap during BitmapLocker.unlock. Its cases, and its color-space and data-buffer
 * checks, mirror LockerFactory.createLocker one for one. As a result, the writer picked here pairs
 * with the locker picked at lock time, provided the bitmap's color space and raster type have not
 * changed in between.
 */
package com.belvovio.viewer.internal.c.a.n.internal.writefactory;

import com.belvovio.viewer.internal.c.a.n.internal.colorspace.DefaultColorSpace;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Argb1555Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Argb32Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Bit1Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.CmykPixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.GrayScale16Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.IndexedBytePixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Nibble4Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.PremultipliedRgba64Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Processor;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb24Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb48Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb555Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb565Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgba32Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgba64Pixels;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.YcckPixels;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.image.DataBuffer;

/**
 * The factory that creates configured <see cref="Processor"/>.
 */
public class WriterFactory {
    /**
     * Creates an instance of the <see cref="AbstractPixelWriter"/> that can write
     * pixels on the fly to the bitmap.
     *
     * @param bitmap     The bitmap to write pixel to it.
     * @param parameters The parameters that must be used during writing.
     * @param data       The data that must be copied to bitmap.
     * @return <see cref="AbstractPixelWriter"/> that can write pixels on the fly
     */
    public Processor createWriter(Bitmap2 bitmap, LockParameters parameters, BitmapData2 data) {
        // parameters are the ones stored by BitmapLocker.lock, so the same format code drives both
        // directions; data is the BitmapData2 passed to unlock.
        switch (parameters.getFormat()) {
            case 8207:
                // Re-checked at unlock time. A DefaultColorSpace selects YcckPixels, matching the
                // YcckLocker chosen by lock, and any other color space selects CmykPixels.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof
                        DefaultColorSpace) {
                    return new YcckPixels(bitmap, parameters, data);
                }

                return new CmykPixels(bitmap, parameters, data);

            case 135173:
                return new Rgb555Pixels(bitmap, parameters, data);

            case 135174:
                return new Rgb565Pixels(bitmap, parameters, data);

            case 137224:
                return new Rgb24Pixels(bitmap, parameters, data);

            // These three codes share writers, just as they share lockers in LockerFactory.
            case 139273:
            case 925707:
            case 2498570:
                // A TYPE_BYTE data buffer selects Rgba32Pixels, the counterpart of Rgba32Locker;
                // other buffer types get Argb32Pixels.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new Rgba32Pixels(bitmap, parameters, data);
                }

                return new Argb32Pixels(bitmap, parameters, data);

            case 196865:
                return new Bit1Pixels(bitmap, parameters, data);

            case 197634:
                return new Nibble4Pixels(bitmap, parameters, data);

            case 198659:
                return new IndexedBytePixels(bitmap, parameters, data);

            case 397319:
                return new Argb1555Pixels(bitmap, parameters, data);

            case 1052676:
                return new GrayScale16Pixels(bitmap, parameters, data);

            case 1060876:
                return new Rgb48Pixels(bitmap, parameters, data);

            case 1851406:
                return new PremultipliedRgba64Pixels(bitmap, parameters, data);

            case 3424269:
                return new Rgba64Pixels(bitmap, parameters, data);

            default:
                // LockerFactory has no case for these codes either, so a successful lock never
                // leads here. If this is thrown anyway, unlock exits before clearing its locked
                // flag, and the bitmap stays locked.
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
