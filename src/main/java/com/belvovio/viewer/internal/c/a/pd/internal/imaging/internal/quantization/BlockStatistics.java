/*
 * Collects per-pixel value histograms for one image component over a fixed-size block, one
 * PixelStatistics per position, created on the first value for that position. Values come in by
 * position through addValue and are read back through getPixel. hasSampleCount checks that every
 * position saw the expected number of samples, and computeRanges derives each position's range of
 * quantization levels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantization;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.maps.IntIntMap;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class BlockStatistics {
    private final PixelStatistics[] pixels;
    private final int component;

    public BlockStatistics(int blockSize, int component) {
        this.pixels = new PixelStatistics[blockSize];
        this.component = component;
    }

    public int getComponent() {
        return component;
    }

    public void addValue(double value, int pixelIndex){
        // Only the upper bound is checked; a position past the block size throws instead of
        // growing the array.
        if (pixelIndex >= this.pixels.length){
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }
        if (this.pixels[pixelIndex] == null){
            this.pixels[pixelIndex] = new PixelStatistics(pixelIndex);
        }

        this.pixels[pixelIndex].addValue(value);
    }

    public PixelStatistics getPixel(int pixelIndex){
        if (pixelIndex >= this.pixels.length){
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        }

        if (this.pixels[pixelIndex] == null){
            throw new IndexOutOfRangeException("The statistics for pixel is not ready");
        }

        return this.pixels[pixelIndex];
    }

    /**
     * Returns two arrays indexed by position. Row 0 holds the lowest level, which
     * PixelStatistics.identity returns unchanged as identityQ. Row 1 holds the highest level from
     * computeMaxBucket, capped by the histogram's bin spread and, for position 0, by qLimit.
     */
    public int[][] computeRanges(int identityQ, int levels, int qLimit)
    {
        int[][] retval = new int[2][];
        retval[0] = new int[this.pixels.length];
        retval[1] = new int[this.pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            retval[0][i] = this.pixels[i].identity(identityQ);
            retval[1][i] = this.pixels[i].computeMaxBucket(levels, qLimit);
            // The upper bound never falls below the lower, so each range holds at least one level;
            // a computed upper of 3 with identityQ 5 becomes the range 5 to 5.
            if (retval[1][i] < retval[0][i]) {
                retval[1][i] = retval[0][i];
            }
        }

        return retval;
    }

    /**
     * Returns false at the first position whose histogram counts do not sum to sampleCount. The
     * iterator is disposed when it implements Disposable, even if iteration throws.
     */
    public boolean hasSampleCount(int sampleCount){
        for(PixelStatistics pixel : this.pixels){
            int count = 0;

            Iterator<IntIntMap.Entry> iterator = pixel.getHistogram().iterator();
            try {
                while (iterator.hasNext()){
                    count += iterator.next().getValue();
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)){
                    ((Disposable) iterator).dispose();
                }
            }

            if (count != sampleCount){
                return false;
            }
        }

        return true;
    }
}
