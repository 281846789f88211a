/*
 * Resizer that maps each incoming region to its output rectangle and resamples the pixels with the
 * resampler that ResamplerFactory creates for kind 0. It writes the result to the sink at that
 * rectangle, then asks the output to collect garbage if memory is low. Regions whose mapped size
 * is not positive are dropped without any write.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResamplerFactory;

public class ResampleScaler extends AbstractResizer
{

    /**
     * Constructs the instance of the scaler.
     *
     * @param srcWidth    The source width.
     * @param srcHeight   The source height.
     * @param targetWidth The target width.
     * @param targetHeight The target height.
     */
    public ResampleScaler(int srcWidth, int srcHeight, int targetWidth, int targetHeight, PixelSink intermediate, MemoryManager memory)
    {
        super(srcWidth, srcHeight, targetWidth, targetHeight, intermediate, memory);
    }

    @Override
    public void writePixels(Rectangle2 region, int[] pixels, Point2 location, Point2 rightBottom)
    {
        Rectangle2 rect = mapToSourceRect(region);
        int width = region.getWidth();
        int sourceWidth = rect.getWidth();
        int sourceHeight = rect.getHeight();
        if (sourceWidth > 0 && sourceHeight > 0)
        {
            // The pixels array is replaced by the resampled block, which is what the sink
            // receives. Unlike ResampleFilter, the mapped rectangle and its location are passed on
            // without copying.
            pixels = new ResamplerFactory().createResampler(0).resample(pixels, width, sourceWidth, sourceHeight);
            getSink().writePixels(rect, pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            // Runs only after a non-empty write.
            getOutput().collectGarbageIfLow();
        }
    }
}
