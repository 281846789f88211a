/*
 * Collects sample histograms for each position of one component's blocks and derives, for every
 * position, an inclusive range of quantization steps to search. A position's PixelStatistics is
 * created by its first addValue, and ComponentStatistics.loadValues is what fills them. getBounds
 * and isCountEqualTo assume every position has received at least one value, and getPixel throws
 * for a position that has not.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.codec.imaging.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.codec.imaging.ps.internal.types.TypeHelper;

import java.util.Iterator;

public class BlockStatistics
{
    /**
     * Indexed by position within the block; a slot stays null until addValue first reaches it.
     */
    private final PixelStatistics[] pixels;
    private final int componentIndex;

    public BlockStatistics(int pixelsPerBlock, int componentIndex)
    {
        this.pixels = new PixelStatistics[pixelsPerBlock];
        this.componentIndex = componentIndex;
    }

    public int getComponentIndex()
    {
        return this.componentIndex;
    }

    public void addValue(double value, int pixelNumber)
    {
        // Only the upper end is checked here; a negative number fails on the array access instead.
        if (pixelNumber >= this.pixels.length)
            throw new IndexOutOfRangeException(
                    "Pixel number exceeds block size");
        if (this.pixels[pixelNumber] == null)
            this.pixels[pixelNumber] = new PixelStatistics(pixelNumber);
        this.pixels[pixelNumber].addValue(value);
    }

    public PixelStatistics getPixel(int pixelNumber)
    {
        if (pixelNumber >= this.pixels.length)
            throw new IndexOutOfRangeException(
                    "Pixel number exceeds block size");
        if (this.pixels[pixelNumber] == null)
            throw new IndexOutOfRangeException(
                    "The statistics for pixel is not ready");
        return this.pixels[pixelNumber];
    }

    public int[][] getBounds(int blockSize1, int blockSize2, int bitDepth)
    {
        int[][] result = new int[2][];
        result[0] = new int[this.pixels.length];
        result[1] = new int[this.pixels.length];
        for (int i = 0; i < this.pixels.length; i++)
        {
            // Row 0 holds the lower bound, which passThrough returns unchanged, so it equals
            // blockSize1 for every position.
            result [0][i] = this.pixels[i].passThrough(blockSize1);
            result [1][i] = this.pixels[i].getLimit(blockSize2, bitDepth);
            // Raising the upper bound to the lower one keeps the callers' inclusive step loops
            // running at least once for each position.
            if (result [1][i] < result [0][i])
                result [1][i] = result [0][i];
        }
        return result;
    }

    public boolean isCountEqualTo(int i)
    {
        // Returns true only if every position's histogram counts sum to exactly i; an empty pixels
        // array returns true.
        for (PixelStatistics stat : this.pixels)
        {
            int count = 0;
            Iterator iterator = stat.getHistogram().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    count += ((IntDictionary.KeyValuePair) iterator.next()).getValue();
                }
            }
            finally
            {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            if (count != i)
                return false;
        }
        return true;
    }
}
