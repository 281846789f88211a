package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.lib.graphics.imaging.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ResamplerFactory;

/// Resizes the incoming pixels with a resampler
/// and relays the result to the next processor.
///
public class PaddingTransform extends ResizeTransform {

    /// <summary>
    /// Creates the instance of PaddingTransform.
    /// </summary>
    /// <param name="x">Starting X position.</param>
    /// <param name="y">Starting Y position.</param>
    /// <param name="width">Desired width.</param>
    /// <param name="height">Desired height.</param>
    /// <param name="source">Source processor.</param>
    /// <param name="memoryManager">Memory manager.</param>

    public PaddingTransform(int x, int y, int width, int height, PixelProcessor source, MemoryManager memoryManager) {
        super(x, y, width, height, source, memoryManager);
    }


    /// Resizes the pixels and relays the result to the next processor.
    ///
    /// <param name="bounds">Source rectangle bounds.</param>
    /// <param name="src">Source pixels.</param>
    /// <param name="minKeepX">Start point of the processing area.</param>
    /// <param name="maxEraseX">End point of the processing area.</param>

    @Override
    public void process(Rectangle2 bounds, int[] src, Point2 minKeepX, Point2 maxEraseX) {
        final Rectangle2 destBounds = toDestinationRect(bounds);
        int src_width = bounds.getWidth();
        int dest_width = destBounds.getWidth();
        int dest_height = destBounds.getHeight();

        // Nothing is relayed and no cache collection is requested when the destination rectangle
        // has no area.
        if (dest_width > 0 && dest_height > 0) // ensure the destination rectangle is not empty
        {
            // Resize with the default resampler
            ResamplerFactory resamplerFactory = new ResamplerFactory();
            // Resampler type 0 is used. Only the source width goes along with the pixels, while
            // both destination dimensions are given.
            int[] temp = resamplerFactory.createResampler(0).resample(src, src_width, dest_width, dest_height);
            // The whole destination rectangle is marked as the processing area. Cache collection
            // is requested only after the next processor has taken the resized block.
            getSource().process(destBounds, temp,
              destBounds.getLocation(),
              new Point2(destBounds.getRight(), destBounds.getBottom()));
            // Clean-up only this block from cache storage.
            getPixelCache().requestCollection();
        }
    }
}
