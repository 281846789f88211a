package com.belvovio.viewer.internal.c.a.n.internal.locking;

import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.BufferSource;
import com.belvovio.viewer.internal.c.a.n.internal.formatlockers.Processor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.lockfactory.LockerFactory;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.c.a.n.internal.writefactory.WriterFactory;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.Runtime.InteropServices.ExternalException;

/**
 * Implements logic of locking <see cref="Bitmap"/>.
 */
public class BitmapLocker {
    /**
     * A bitmap holds at most one lock at a time. Lock and unlock check and change the flag while
     * holding lockObject.
     */
    final private Object lockObject = new Object();
    private Boolean locked = false;

    private Bitmap2 bitmap;
    private LockParameters lockParameters;

    private LockerFactory lockerFactory = new LockerFactory();
    private WriterFactory writerFactory = new WriterFactory();

    /**
     * Initializes a new instance of the <see cref="BitmapLocker"/> class.
     */
    public BitmapLocker(Bitmap2 bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Locks <see cref="Bitmap"/> into system memory.
     *
     * @param rectangle         Rectangle to lock.
     * @param mode              Access mode.
     * @param format            Pixel format.
     * @param noCopyPixelBuffer If the <c>True</c> method does not copy the images pixels to buffer.
     * @return <see cref="BitmapData"/> that contains information about
     * the lock operation. To give data back to bitmap is necessary to
     * call <see cref="Unlock"/>
     */
    public BitmapData2 lock(IntRectangle rectangle, int mode, int format, boolean noCopyPixelBuffer) {
        synchronized (lockObject) {
            if (isLocked()) {
                throw new InvalidOperationException("Bitmap is already locked");
            }

            LockParameters lockParams = new LockParameters(rectangle.copy(), mode, format);

            BufferSource locker = createLocker(bitmap, lockParams);
            BitmapData2 data = locker.getBuffer(noCopyPixelBuffer);

            // The flag is set only after getBuffer returns. A failing lock leaves the bitmap
            // unlocked and lockParameters unchanged.
            setLocked();
            // Unlock chooses its writer from these stored parameters.
            lockParameters = lockParams;

            return data;
        }
    }

    /**
     * Unlocks <see cref="Bitmap"/> from system memory.
     *
     * @param bitmapData Specified BitmapData.
     */
    public void unlock(BitmapData2 bitmapData) {
        // A null argument is rejected before lockObject is taken, whatever the lock state.
        if (bitmapData == null) throw new ArgumentException("Parameter is not valid");

        synchronized (lockObject) {
            if (!isLocked()) {
                throw new ExternalException("Image is not locked");
            }

            // If the writer throws, clearLocked is skipped and the bitmap stays locked.
            Processor writer = createWriter(bitmapData);
            writer.process();

            clearLocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void setLocked() {
        this.locked = true;
    }

    private void clearLocked() {
        this.locked = false;
    }

    private BufferSource createLocker(Bitmap2 bitmap, LockParameters parameters) {
        return lockerFactory.createLocker(bitmap, parameters);
    }

    private Processor createWriter(BitmapData2 data) {
        return writerFactory.createWriter(bitmap, lockParameters, data);
    }
}
