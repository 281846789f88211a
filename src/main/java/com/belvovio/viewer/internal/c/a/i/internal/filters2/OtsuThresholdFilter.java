package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.core.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * Otsu thresholding using optimal black and white threshold computed per area being processed
 */
public class OtsuThresholdFilter extends LuminanceThresholdFilter {
    /**
     * Instantiates new filter
     *
     * @param source The source image
     * @param area   The area to apply filter to
     */
    public OtsuThresholdFilter(RasterImage source, Rectangle area) {
        // The starting threshold of 0 is always replaced in apply before any pixel is changed.
        super(source, area.copy(), (byte) 0);
    }

    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void apply(Func0<BufferIterable<PixelData>> pixels) {
        // The threshold must be computed before super.apply, because that call rewrites the pixels
        // the histogram is built from. Each area processed gets its own threshold.
        setThreshold(calculateOtsuThreshold(pixels));
        super.apply(pixels);
    }


    /**
     * Implemented grayscale histogram creation: 256 boxes for colors
     * Implemented Otsu algorithm of calculating the threshold value of an image based on its histogram
     *
     * @param pixels Image pixels Enumerator per Height
     * @return Grayscale threshold
     */
    private static byte calculateOtsuThreshold(Func0<BufferIterable<PixelData>> pixels) {
        int[] hist = new int[256]; // gray level histogram of image
        int byteCount = 0; // total image size in pixels
        Iterator iterator = pixels.invoke().iterator();
        try {
            while (iterator.hasNext()) {
                PixelData row = (PixelData) iterator.next();
                for (int argb : row.getPixels()) {
                    // Luminance is encoded byte treated as unsigned
                    double luminance = 0.2126 * ((argb >> 16) & 0xFF) + 0.7152 * ((argb >> 8) & 0xFF) + 0.0722 * (argb & 0xFF);
                    // Luminance is at most 255.0, so the index stays within the 256 bins.
                    ++hist[TypeHelper.castToInt(luminance)];
                }

                // Counts pixels, not bytes. This total is the one the histogram sums to.
                byteCount += row.getPixels().length;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ImageFilters.otsuThreshold(hist, byteCount);
    }
}
