/*
 * Allows one outstanding lock on a RasterBitmap at a time. lockBitmap picks an ImageSourceProvider
 * through CodecFactory, builds the BitmapData2 and then records the LockInfo. unlockBitmap hands
 * that stored LockInfo and the returned data to RasterDecoderFactory and runs the resulting
 * DecodeStep. Both run under lockObject, and calls must alternate: lock, then unlock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitmap;

import com.belvovio.viewer.internal.vendor.imaging.system.drawing.decoding.RasterDecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.codecs.CodecFactory;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.interop.ExternalComponentException;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.DecodeStep;
import com.belvovio.viewer.internal.c.a.cd.g.pixelconvert.ImageSourceProvider;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class BitmapLocker {
    private final Object lockObject = new Object();
    /**
     * Set only after the codec has produced its data and cleared only after the unlock step's
     * process() returns.
     */
    private Boolean locked = false;
    private RasterBitmap bitmap;
    private LockInfo lockInfo;

    private CodecFactory codecFactory = new CodecFactory();
    private RasterDecoderFactory unlockFactory = new RasterDecoderFactory();

    public BitmapLocker(RasterBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapData2 lockBitmap(IntRectangle bounds, int width, int height, boolean imageSourceFlag) {

        synchronized (lockObject) {
            if (isLocked()) {
                throw new InvalidOperationException2("Bitmap is already locked");
            }

            // The height argument is the format code that CodecFactory switches on.
            LockInfo info = new LockInfo(bounds.copy(), width, height);
            BitmapData2 result = selectCodec(bitmap, info).createImageSource(imageSourceFlag);
            // Marked only after createImageSource returns, so an unknown format that throws
            // ArgumentException2 leaves the bitmap unlocked.
            markLocked();
            lockInfo = info;
            return result;
        }
    }

    public void unlockBitmap(BitmapData2 data) {
        // Null is rejected before lockObject is taken; calling with no prior lock throws
        // ExternalComponentException.
        if (data == null) {
            throw new ArgumentException2("Parameter is not valid");
        }
        synchronized (lockObject) {
            if (!isLocked()) {
                throw new ExternalComponentException("Image is not locked");
            }

            // If process() throws, markUnlocked is skipped and the bitmap stays locked.
            selectUnlocker(data).process();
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

    private ImageSourceProvider selectCodec(RasterBitmap bitmap, LockInfo info) {
        return codecFactory.createCodec(bitmap, info);
    }

    private DecodeStep selectUnlocker(BitmapData2 data) {
        // Relies on the lockInfo stored by the last successful lockBitmap.
        return unlockFactory.create(bitmap, lockInfo, data);
    }
}
