/*
 * Lets only one lock be open at a time on a RasterBitmap. lock reads the requested area into a
 * RasterFrame with a ReaderFactory reader and records the lock info. unlock writes the frame back
 * with a WriterFactory writer using that same info before clearing the flag. Both run under
 * lockMonitor, and calls must alternate lock then unlock.
 */
package com.belvovio.viewer.internal.png.bitmap;

import com.belvovio.viewer.internal.c.a.t.b.decode.BitmapReader;
import com.belvovio.viewer.internal.c.a.t.b.decode.BitmapWriter;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.readers.ReaderFactory;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.writers.WriterFactory;
import com.belvovio.viewer.internal.imaging.core.port.system.ArgumentException2;
import com.belvovio.viewer.internal.imaging.core.port.system.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.core.port.system.InvalidStateException;

public class BitmapLocker
{
  private final Object lockMonitor = new Object();
  private Boolean locked = Boolean.valueOf(false);
  private RasterBitmap source;
  private BitmapLockInfo currentInfo;
  private ReaderFactory readerFactory = new ReaderFactory();
  private WriterFactory writerFactory = new WriterFactory();

  public BitmapLocker(RasterBitmap bitmap)
  {
    source = bitmap;
  }

  public RasterFrame lock(IntRectangle bounds, int width, int height, boolean readOnly)
  {
    synchronized (lockMonitor)
    {
      if (isLocked())
      {
        throw new InvalidOperationException2("Bitmap is already locked");
      }
      BitmapLockInfo info = new BitmapLockInfo(bounds.copy(), width, height);
      RasterFrame frame = createReader(source, info).read(readOnly);
      // The flag and info are set only after read returns, so a read that throws leaves the bitmap
      // unlocked.
      markLocked();
      currentInfo = info;
      return frame;
    }
  }

  public void unlock(RasterFrame frame)
  {
    // A null frame is rejected before taking the monitor or checking the lock state.
    if (frame == null)
    {
      throw new ArgumentException2("Parameter is not valid");
    }
    synchronized (lockMonitor)
    {
      if (!isLocked())
      {
        throw new InvalidStateException("Image is not locked");
      }
      createWriter(frame).write();
      // Cleared only after write returns, so a write that throws leaves the bitmap locked;
      // currentInfo stays until the next lock replaces it.
      markUnlocked();
    }
  }

  public boolean isLocked()
  {
    // Reads the flag without holding lockMonitor.
    return locked.booleanValue();
  }

  private void markLocked()
  {
    locked = Boolean.valueOf(true);
  }

  private void markUnlocked()
  {
    locked = Boolean.valueOf(false);
  }

  private BitmapReader createReader(RasterBitmap bitmap, BitmapLockInfo info)
  {
    return readerFactory.create(bitmap, info);
  }

  private BitmapWriter createWriter(RasterFrame frame)
  {
    return writerFactory.create(source, currentInfo, frame);
  }
}
