/*
 * Guards one bitmap with a lock/unlock pair. lockBitmap reads the requested region and format into
 * RasterData through a reader from PixelReaderFactory. unlockBitmap passes that data to a decoder
 * from PixelConverterFactory, built with the options saved at lock time. Both run under
 * lockObject, and the locked flag allows only one outstanding lock, so calls must alternate lock,
 * unlock; a second lock, or an unlock without a lock, throws.
 */
package com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelDecoder;
import com.belvovio.viewer.internal.imaging.pixelconvert.PixelReader;
import com.belvovio.viewer.internal.c.a.i.internal.indexed2.PixelConverterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.pixelreader.PixelReaderFactory;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.IntRect;

public class BitmapLocker {

    /**
     * A private monitor, so outside code that synchronizes on this instance cannot block lock or
     * unlock.
     */
    private final Object lockObject = new Object();
    private Bitmap2 bitmap;
    private PixelFormat2 options;
    private Boolean locked = false;
    private PixelReaderFactory readerFactory = new PixelReaderFactory();
    private PixelConverterFactory converterFactory = new PixelConverterFactory();

    public BitmapLocker(Bitmap2 bitmap) {
        this.bitmap = bitmap;
    }

    public RasterData lockBitmap(IntRect rectangle, int pixelFormat, int pixelType, boolean skipPixelsRead) {
        synchronized (lockObject) {
            if (isLocked())
                throw new InvalidOperationException("Bitmap is already locked");

            // These options supply the reader's region, target format and target type, and they
            // are kept for the matching unlock.
            PixelFormat2 options = new PixelFormat2(rectangle.getPixelFormat(), pixelFormat, pixelType);
            PixelReader imageData = createConverter(bitmap, options);
            // With skipPixelsRead true, the caller gets a correctly sized but unfilled buffer.
            RasterData rasterData = imageData.read(skipPixelsRead);
            // The flag is set only after read returns, so a read that throws leaves the bitmap
            // unlocked and the previous options in place.
            markLocked();
            this.options = options;
            return rasterData;
        }
    }

    public void unlockBitmap(RasterData rasterData) {
        // A null argument is rejected before the monitor is taken, and the lock state is left as
        // it was.
        if (rasterData == null)
            throw new ArgumentException("Parameter is not valid");

        synchronized (lockObject) {
            if (!isLocked())
                throw new ExternalException("Image is not locked");

            // The decoder is built from the bitmap, the options saved by lockBitmap and the given
            // data.
            PixelDecoder unlocker = createUnlocker(rasterData);
            unlocker.decode();
            // If decode throws, this line is never reached and the bitmap stays locked.
            markUnlocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void markLocked() {
        locked = true;
    }

    private void markUnlocked() {
        locked = false;
    }

    private PixelReader createConverter(Bitmap2 bitmap, PixelFormat2 options) {
        return readerFactory.createReader(bitmap, options);
    }

    private PixelDecoder createUnlocker(RasterData rasterData) {
        return converterFactory.create(bitmap, options, rasterData);
    }
}
