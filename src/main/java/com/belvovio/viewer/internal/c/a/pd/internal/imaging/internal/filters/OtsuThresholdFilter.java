/*
 * Chooses a threshold from the image itself and then reuses ThresholdFilter to binarize.
 * processImage first builds a 256-bin luminance histogram over every chunk and asks
 * PixelFilters.findOtsuLevel for a level. It stores that level with setThreshold and only then
 * calls the parent's processImage, so the chunk list is iterated twice and the level is always set
 * before any pixel is compared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.events.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelChunk;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.pdf.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class OtsuThresholdFilter extends ThresholdFilter {

    public OtsuThresholdFilter(RasterImage image, Rectangle rectangle) {
        // The initial threshold of 0 is replaced in processImage before any pixel is compared.
        super(image, rectangle.Clone(), (byte) 0);
    }

    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void processImage(CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source) {
        byte otsuLevel = computeOtsuThreshold(source);
        this.setThreshold(otsuLevel);
        super.processImage(source);
    }

    private static byte computeOtsuThreshold(CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source) {
        int[] histogramValues = new int[256];
        int count = 0;
        Iterator iterator = source.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                PixelChunk pixelChunk = (PixelChunk) iterator.next();
                for (int color : pixelChunk.getPixels()) {
                    // The luma weights sum to 1, so the bin index stays between 0 and 255.
                    histogramValues[TypeHelper.clampToInt(0.2126 * ((color >> 16) & 0xff) + 0.7152 * ((color >> 8) & 0xff) + 0.0722 * (color & 0xff))]++;
                }
                // count is the total pixel count across chunks, equal to the sum of all histogram
                // bins because each pixel increments exactly one bin.
                count += pixelChunk.getPixels().length;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return PixelFilters.findOtsuLevel(histogramValues, count);
    }
}
