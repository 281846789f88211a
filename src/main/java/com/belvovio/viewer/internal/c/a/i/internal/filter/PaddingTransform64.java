package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.lib.graphics.imaging.Point2;
import com.belvovio.viewer.internal.lib.graphics.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ResamplerFactory;

/// Resizes the incoming 64-bit pixels with a resampler
/// and relays the result to the next processor.
///
public class PaddingTransform64 extends ResizeTransform implements PixelProcessor64 {

    /// <summary>
    /// Creates the instance of PaddingTransform64.
    /// </summary>
    /// <param name="x">Starting X position.</param>
    /// <param name="y">Starting Y position.</param>
    /// <param name="newWidth">Desired width.</param>
    /// <param name="newHeight">Desired height.</param>
    /// <param name="source">Source processor.</param>
    /// <param name="memoryManager">Memory manager.</param>

    public PaddingTransform64(int x, int y, int newWidth,
      int newHeight, PixelProcessor64 source,
      MemoryManager memoryManager) {
        super(x, y, newWidth, newHeight, source, memoryManager);
    }


    /// Not supported; only 64-bit pixels are processed.
    ///
    /// <param name="srcRect">Source rectangle bounds.</param>
    /// <param name="src">Source pixels.</param>
    /// <param name="minKeepX">Start point of the processing area.</param>
    /// <param name="maxEraseX">End point of the processing area.</param>

    @Override
    public void process(Rectangle2 srcRect, int[] src, Point2 minKeepX, Point2 maxEraseX) {
        // This stage handles only 64-bit pixels, so 32-bit pixels sent here always raise
        // NotSupportedException. Callers must use process64.
        throw new NotSupportedException();
    }

    /// Applies resize transform and relays
    /// the result to the next processor.
    ///
    /// <param name="bounds">Source rectangle bounds.</param>
    /// <param name="src">Source pixels.</param>
    /// <param name="minKeepX">Start point of the processing area.</param>
    /// <param name="maxEraseX">End point of the processing area.</param>
    @Override
    final public void process64(Rectangle2 bounds, long[] src, Point2 minKeepX, Point2 maxEraseX) {
        Rectangle2 destBounds = toDestinationRect(bounds.copy()).copy();
        int src_width = bounds.getWidth();
        int dest_width = destBounds.getWidth();
        int dest_height = destBounds.getHeight();

        // When the destination has no area, nothing is relayed and no cache collection is
        // requested.
        if (dest_width > 0 && dest_height > 0) // ensure the destination rectangle is not empty
        {
            // Resize with the default resampler
            ResamplerFactory resamplerFactory = new ResamplerFactory();
            // For long pixels, type 0 is taken from createFilter, where the 32-bit stage uses
            // createResampler. Only the source width accompanies the pixels.
            long[] temp = resamplerFactory.createFilter(0).resample(src, src_width, dest_width, dest_height);
            // The constructor only accepts a PixelProcessor64 source, and this cast relies on
            // that.
            PixelProcessor64 destination = (PixelProcessor64) getSource();

            // The full destination rectangle is the processing area. Cache collection follows only
            // after this call returns.
            destination.process64(destBounds.copy(), temp, destBounds.getLocation().copy(),
              new Point2(destBounds.getRight(), destBounds.getBottom()));
            // Clean-up only this block from cache storage.
            getPixelCache().requestCollection();
        }
    }
}
