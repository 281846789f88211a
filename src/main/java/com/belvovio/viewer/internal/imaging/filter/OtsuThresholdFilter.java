/*
 * Binarises the area at a level chosen for each batch. beginBatch first builds a 256-bin histogram
 * of every pixel's luminance over all blocks and passes it, with the pixel count, to
 * ImageFilters.otsuThreshold. It stores the result through setThreshold and only then lets
 * ThresholdFilter binarise the blocks, with each of the two passes executing forEachBlock
 * separately.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.collections.generic.arrays.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;

import java.util.Iterator;

/// <summary>
/// Thresholds the image at a level computed from its luminance histogram.
/// </summary>
public class OtsuThresholdFilter extends ThresholdFilter {
    /**
     * The bounds are copied, and the threshold starts at 0 until beginBatch replaces it.
     */
    public OtsuThresholdFilter(RasterImage3 rasterImage, Rectangle2 bounds) {
        super(rasterImage, bounds.copy(), (byte) 0);
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> forEachBlock) {
        // The threshold must be set before the base pass runs, because that pass reads it while
        // binarising.
        setThreshold(computeOtsuThreshold(forEachBlock));
        super.beginBatch(forEachBlock);
    }

    private static byte computeOtsuThreshold(Func0<IGenericArray<PixelBuffer>> forEachBlock) {
        int[] histogram = new int[256];
        int totalCount = 0;
        Iterator iterator = forEachBlock.execute().iterator();
        try {
            while (iterator.hasNext()) {
                PixelBuffer item = (PixelBuffer) iterator.next();
                for (int pix : item.getPixels()) {
                    // Luminance is 0.2126 R + 0.7152 G + 0.0722 B; the weights add up to 1, so the
                    // value stays within 0 to 255 and can index the histogram directly. White
                    // gives 255, and pure green gives about 182.
                    int grayColor = TypeHelper.clampToByte((
                            (0.2126d * (double) (pix >> 16 & 255))
                                    + (0.7152d * (double) (pix >> 8 & 255))
                            )
                                    + (0.0722d * (double) (pix & 255)));
                    histogram[grayColor] = histogram[grayColor] + 1;
                }
                totalCount += item.getPixels().length;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return ImageFilters.otsuThreshold(histogram, totalCount);
    }
}
