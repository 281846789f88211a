/*
 * Allows one outstanding pixel lock at a time on a RasterImage2. lockBits wraps the requested
 * rectangle and size in a BitmapLock, gets a source provider from PathItemFactory and returns the
 * PixelBuffer it creates. unlockBits passes that buffer with the stored region to FilterFactory
 * and runs the returned listener. Both methods check and flip the locked flag inside the shared
 * monitor, so calls must alternate lock then unlock.
 */
package com.belvovio.viewer.internal.c.a.a.c.bitmaps;

import com.belvovio.viewer.internal.imaging.engine.core.common.filters.FilterFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ExternalException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.graphics.pathitems.PathItemFactory;
import com.belvovio.viewer.internal.pixelconvert.CompletionListener;
import com.belvovio.viewer.internal.pixelconvert.RasterSourceProvider;

public class BitmapLocker {
	private final Object lock = new Object();
	private Boolean locked = false;

	private RasterImage2 bitmap;
	private BitmapLock currentRegion;
	private PathItemFactory pixelLocker = new PathItemFactory();
	private FilterFactory bitmapUnlocker = new FilterFactory();

	public BitmapLocker(RasterImage2 bitmap) {
		this.bitmap = bitmap;
	}

	public PixelBuffer lockBits(Rectangle2 bitmap, int width, int height, boolean b) {
		PixelBuffer pixelBuffer;
		synchronized (lock) {
			if (isLocked()) {
				throw new InvalidOperationException2("Bitmap is already locked");
			}

			BitmapLock bitmapLock = new BitmapLock(bitmap.getBitmap(), width, height);

			// If createSource throws, the flag stays false and currentRegion keeps its old value,
			// so locking can be tried again.
			pixelBuffer = createLockRequest(this.bitmap, bitmapLock).createSource(b);

			markLocked();
			currentRegion = bitmapLock;
		}
		return pixelBuffer;
	}

	public void unlockBits(PixelBuffer buffer) {
		// Null is rejected before the monitor is taken, even when nothing is locked.
		if (buffer == null) {
			throw new ArgumentException2("Parameter is not valid");
		}

		synchronized (lock) {
			if (!isLocked()) {
				throw new ExternalException2("Image is not locked");
			}

			// Reads currentRegion from the last successful lockBits; it is not cleared after
			// unlocking.
			CompletionListener request = createUnlockRequest(buffer);
			request.onComplete();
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

	private RasterSourceProvider createLockRequest(RasterImage2 bitmap, BitmapLock bitmapLock) {
		return pixelLocker.createPathItem(bitmap, bitmapLock);
	}

	private CompletionListener createUnlockRequest(PixelBuffer buffer) {
		return bitmapUnlocker.createFilter(bitmap, currentRegion, buffer);
	}
}
