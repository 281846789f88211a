/*
 * Maps a lock's pixel format code to the locker that fills the buffer returned by
 * BitmapLocker.lock. Most codes select a single class. Code 8207 also inspects the image's color
 * space, and three codes inspect the raster's data buffer type. These checks must stay identical
 * to WriterFactory.createWriter, because unlock picks its writer from the same parameters.
 */
package com.belvovio.viewer.internal.c.a.n.internal.lockfactory;

import com.belvovio.viewer.internal.c.a.n.internal.colorspace.DefaultColorSpace;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Argb1555Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Argb32Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Argb64Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.BufferSource;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.CmykLocker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.GrayScale16Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Indexed1bppLocker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Indexed4bppLocker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Indexed8bppLocker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.PArgb64Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb24Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb48Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb555Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgb565Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Rgba32Locker;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.YcckLocker;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.image.DataBuffer;

/**
 * The factory that creates configured <see cref="BufferSource"/>.
 */
public class LockerFactory {
    /**
     * Creates an instance of <see cref="BufferSource"/> class that can make necessary
     * transformations and return required buffer with image data in the desired format.
     *
     * @param bitmap     The bitmap to lock.
     * @param parameters Lock parameters.
     * @return <see cref="BufferSource"/> class can make all necessary
     * transformations and return required buffer with image data in the desired format.
     */
    public BufferSource createLocker(Bitmap2 bitmap, LockParameters parameters) {
        // Only the requested format is switched on; the bitmap's own pixel format is not consulted
        // here. Each call builds a fresh locker, and the factory keeps no state.
        switch (parameters.getFormat()) {
            case 8207:
                // YcckLocker casts the color space to DefaultColorSpace, so it is chosen only when
                // that cast will succeed. Every other color space gets CmykLocker.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof
                        DefaultColorSpace) {
                    return new YcckLocker(bitmap, parameters);
                }
                return new CmykLocker(bitmap, parameters);

            case 135173:
                return new Rgb555Locker(bitmap, parameters);

            case 135174:
                return new Rgb565Locker(bitmap, parameters);

            case 137224:
                return new Rgb24Locker(bitmap, parameters);

            // Three codes share one pair of lockers.
            case 139273:
            case 925707:
            case 2498570:
                // Rgba32Locker casts the buffer to DataBufferByte, so byte-backed rasters get it.
                // Rasters backed by int or any other type get Argb32Locker.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)
                    return new Rgba32Locker(bitmap, parameters);

                return new Argb32Locker(bitmap, parameters);

            case 196865:
                return new Indexed1bppLocker(bitmap, parameters);

            case 197634:
                return new Indexed4bppLocker(bitmap, parameters);

            case 198659:
                return new Indexed8bppLocker(bitmap, parameters);

            case 397319:
                return new Argb1555Locker(bitmap, parameters);

            case 1052676:
                return new GrayScale16Locker(bitmap, parameters);

            case 1060876:
                return new Rgb48Locker(bitmap, parameters);

            case 1851406:
                return new PArgb64Locker(bitmap, parameters);

            case 3424269:
                return new Argb64Locker(bitmap, parameters);

            default:
                // Thrown for any code without a case. BitmapLocker.lock calls the factory before
                // setting its locked flag, so a rejected format leaves the bitmap unlocked.
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
