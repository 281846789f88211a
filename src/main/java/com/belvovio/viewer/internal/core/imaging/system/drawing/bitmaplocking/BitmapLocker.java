/*
 * Lets one caller at a time lock a region of a RasterBitmap and hand the pixels back. lockBitmap
 * wraps the rectangle, format and level in a BitmapRegion and has RecordFactory build a
 * ColorSpaceSource from the source bitmap and that region. It takes BitmapData2 from that source,
 * then records the region and sets the locked flag. unlockBitmap needs the flag set: it has
 * OperationFactory build a Renderable from the source, the stored region and the given data, runs
 * render, and clears the flag. Both run under lockObject, so a second lockBitmap before
 * unlockBitmap throws ImageFormatException.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking;

import com.belvovio.viewer.internal.core.imaging.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.system.exceptions.ConditionalOperand;
import com.belvovio.viewer.internal.core.imaging.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.aN.RecordFactory;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.ColorSpaceSource;
import com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert.Renderable;
import com.belvovio.viewer.internal.c.a.s.c.operations.OperationFactory;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

public class BitmapLocker
{
    /**
     * Monitor shared by lockBitmap and unlockBitmap, so checking and changing the lock state
     * happen as one step.
     */
    private final Object lockObject = new Object();
    private Boolean locked                 = false;        // inicijalno postavljen false
    private RasterBitmap source;
    /**
     * Region of the latest successful lock; convertRegion reads it, and unlockBitmap leaves it in
     * place.
     */
    private BitmapRegion lockedRegion;
    private RecordFactory                   loader;
    private OperationFactory                converter;

    public BitmapLocker(RasterBitmap src)
    {
        this.loader = new RecordFactory();
        this.converter = new OperationFactory();
        this.source = src;
    }

    public BitmapData2 lockBitmap(IntRect lockRectangle, int format, int level, boolean hasAlpha)
    {
        synchronized (lockObject)
        {
            if (this.isLocked())
            {
                throw new ImageFormatException("Bitmap is already locked");
            }
            BitmapRegion lockedRegion = new BitmapRegion(lockRectangle.copy(), format, level);
            ColorSpaceSource loadFrame = this.loadFrame(this.source, lockedRegion);
            BitmapData2 data = loadFrame.getColorSpace3(hasAlpha);
            // The flag and the field change only after loading succeeds, so an exception from
            // loadFrame or getColorSpace3 leaves the locker unlocked.
            this.markLocked();
            this.lockedRegion = lockedRegion;
            return data;
        }
    }

    public void unlockBitmap(BitmapData2 bitmapData)
    {
        if (bitmapData == null)
            throw new ArgumentException2("Parameter is not valid");

        synchronized (lockObject)
        {
            if (!this.isLocked())
                throw new ConditionalOperand("Image is not locked");

            Renderable converter = this.convertRegion(bitmapData);
            converter.render();
            // Reached only if render returns normally; if render throws, the bitmap stays locked.
            this.markUnlocked();
        }
    }

    public boolean isLocked()
    {
        return locked;
    }

    private void markLocked()
    {
        locked = true;
    }

    private void markUnlocked()
    {
        locked = false;
    }

    private ColorSpaceSource loadFrame(RasterBitmap source, BitmapRegion region)
    {
        return loader.create(source, region);
    }

    private Renderable convertRegion(BitmapData2 rawData)
    {
        return converter.createOperation(this.source, this.lockedRegion, rawData);
    }
}
