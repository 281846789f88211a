/*
 * Locks the whole bitmap for reading and exposes its rows through ScanlineReader; dispose unlocks
 * the region and, when the constructor flag asks for it, disposes the bitmap too, which lets
 * ImageBinarizer free a converted copy but keep a caller's image.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.disposal.ObjectReleaser;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.disposal.ReleaseAction;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.sync.Disposable;

class DisposableImage extends ScanlineReader implements Disposable {

  private ObjectReleaser disposer;
  private boolean disposed;

  public DisposableImage(Bitmap2 image, boolean disposeInnerImage) {
    super(image.lockRegion(new IntRect(0, 0, image.getWidth(), image.getHeight()),
            1, image.getPixelFormat()));

    // source is the RasterData just locked in the super call, so the release action unlocks
    // exactly that region.
    disposer = new ObjectReleaser(new DisposeAction(image, source, disposeInnerImage));
  }

  @Override
  public final void dispose() {
    // The flag makes every dispose call after the first do nothing.
    if (!disposed) {
      if (disposer != null) {
        disposer.release();
      }
      disposed = true;
    }
  }

  private static class DisposeAction implements ReleaseAction {
    private final Bitmap2 image;
    private final RasterData bitmapData;
    private final boolean disposeImage;

    public DisposeAction(Bitmap2 image, RasterData bitmapData, boolean disposeImage) {
      this.image = image;
      this.bitmapData = bitmapData;
      this.disposeImage = disposeImage;
    }

    @Override
    public void execute() {
      image.unlockRegion(bitmapData);

      if (disposeImage) {
        image.dispose();
      }
    }

  }
}
