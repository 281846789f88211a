/*
 * Guards one bitmap so that only one region can be locked at a time. lockBitmap builds a
 * LockRegion, gets a RasterImage2 through a HandlerFactory handler and stores the region.
 * unlockBitmap passes that image, the bitmap and the stored region to a RasterLockerFactory
 * locker, runs its conversion, and clears the flag. Calls must alternate lock and unlock, and both
 * methods test and change the flag while holding the same monitor.
 */
package com.belvovio.viewer.internal.bitmap4;

import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.converter.Convertible;
import com.belvovio.viewer.internal.c.a.e.a.converter.SourceProvider;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.engine.shared.runtime.components.handlers.HandlerFactory;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.factory.RasterLockerFactory;
import com.belvovio.viewer.internal.engine.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.engine.core.platform.system.exceptions.EmptyArgumentException;
import com.belvovio.viewer.internal.engine.core.platform.system.exceptions.InvalidOperationException2;

public class BitmapLocker {

    private final Object lock = new Object();
    /**
     * Set only after a decoder has been created, so a handler that throws leaves the bitmap
     * unlocked.
     */
    private Boolean locked = false;

    private PixelBitmap bitmap;
    private LockRegion lockRegion;

    private HandlerFactory lockMapper = new HandlerFactory();
    private RasterLockerFactory unlockMapper = new RasterLockerFactory();

    public BitmapLocker(PixelBitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Lock rectangular area of bitmap and return its data
     *
     * @param rect      Bitmap area to lock
     * @param fastCheck Fast check flag
     * @return Returns locked bitmap data
     */

    public RasterImage2 lockBitmap(IntRectangle rect, int width, int height, boolean fastCheck) {
        synchronized (lock) {
            if (isLocked())
                throw new InvalidOperationException2("Bitmap is already locked");

            // Width and height are stored as given; BitmapDecoder later reads the region's height
            // as a pixel format code.
            LockRegion region = new LockRegion(rect.copy(), width, height);
            RasterImage2 decoder = mapLockData(bitmap, region).createSource(fastCheck);
            markLocked();

            // Kept so that a later unlockBitmap can build its converter for the same region.
            this.lockRegion = region;
            return decoder;
        }
    }

    /**
     * Convert bitmap data and unlock bitmap
     *
     * @param source Data decoder/converter
     */

    public void unlockBitmap(RasterImage2 source) {
        // The null check runs before the monitor is taken and before any state is read.
        if (source == null)
            throw new ArgumentException2("Parameter is not valid");

        synchronized (lock) {

            if (!isLocked())
                throw new EmptyArgumentException("Image is not locked");

            // Conversion runs before the flag is cleared, so if convert throws, the bitmap remains
            // locked.
            mapUnlockData(source).convert();
            markUnlocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void markLocked() {
        this.locked = true;
    }

    private void markUnlocked() {
        this.locked = false;
    }

    private SourceProvider mapLockData(PixelBitmap bitmap, LockRegion region) {
        return lockMapper.createHandler(bitmap, region);
    }

    private Convertible mapUnlockData(RasterImage2 rasterImage) {
        // Uses the region saved by the most recent successful lockBitmap call.
        return unlockMapper.createLocker(bitmap, lockRegion, rasterImage);
    }
}
