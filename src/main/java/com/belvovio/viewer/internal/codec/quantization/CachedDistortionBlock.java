package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.ps.internal.cache2.ValueCache;

/**
 * Cached integer distortions for quantization values, one per pixel in a block
 */
public class CachedDistortionBlock extends ValueCache
{
    private static final int cacheSize = 5000;

    private int[][] values;
    private int count;

    private double[] cache4;
    private final int blockSize;
    private final int scale;

    /**
     * Instantiate cached distortion data for a block, pixels horizontally, quantization values vertically
     *
     * @param pixelCount           Number of horizontal pixels in the block
     * @param quantizationMaxValue Number of possible quantization values represented vertically
     * @param scale                Scale coefficient for values
     */
    public CachedDistortionBlock(int pixelCount, int quantizationMaxValue, int scale)
    {
        values = new int[pixelCount][];
        for (int index = 0; index < pixelCount; index++)
            getValues()[index] = new int[quantizationMaxValue];
        count = pixelCount;
        blockSize = quantizationMaxValue;
        this.scale = scale;
    }

    /**
     * Matrix (array of arrays) representing block of coded samples, pixels horizontally, possible quantization values vertically
     *
     * @return Array of arrays
     */
    public int[][] getValues()
    {
        return values;
    }

    private void setValues(int[][] val)
    {
        values = val;
    }

    public int getMax()
    {
        int result = 0;
        int[][] matrix = getValues();
        for (int row = 0; row < matrix.length; row++)
            for (int col = 0; col < matrix[0].length; col++)
                if (matrix[row][col] > result)
                    result = matrix[row][col];
        return result;
    }

    public int getSum()
    {
        int result = 0;
        int[][] matrix = getValues();
        for (int row = 0; row < matrix.length; row++)
            for (int col = 0; col < matrix[0].length; col++)
                result += matrix[row][col];
        return result;
    }

    /**
     * Count of pixels to be processed
     */
    public int getCount()
    {
        return count;
    }

    private void setCount(int countValue)
    {
        count = countValue;
    }

    public void setValue(int pixelIndex, int quantizationIndex, double value)
    {
        if (pixelIndex > count)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (quantizationIndex > blockSize)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");
        int distortionGridLength = 64;
        // Stores (value / 64) * scale truncated toward zero. Example: value 320 and scale 1000
        // give 5 * 1000 = 5000. Column quantizationIndex - 1 makes quantization values 1-based.
        getValues()[pixelIndex][ArrayMath.decrementClamped(quantizationIndex)] = (int) ((value / distortionGridLength) * scale);
    }

    public double computeDistortion(int countValue, int compressedArrayLength)
    {
        if (cache4 == null)
        {
            // The cache is sized once, and slot 0 records the length it belongs to. Slots 1 to
            // 4999 hold countValue 0 to 4998.
            cache4 = new double[cacheSize];
            cache4[0] = compressedArrayLength;
        }
        OccurrenceRatio value = new OccurrenceRatio(countValue, compressedArrayLength);

        // cache4[0] holds the length the cached values were computed for
        double result = 0;
        // Calls for any other length, or for countValue 4999 and above, still compute a result but
        // never store it.
        boolean inRange = cache4.length > countValue + 1 && (int) cache4[0] == compressedArrayLength;
        if (inRange)
        {
            result = cache4[countValue + 1];
        }
        // A stored 0 cannot be told apart from an empty slot, so results of 0 are recomputed on
        // every call.
        if (result == 0D)
        {
            result = evaluate(value);
            if (inRange)
            {
                cache4[countValue + 1] = result;
            }
        }

        return result;
    }

    public int[] lookupValues(int[] quantizationValues)
    {
        int[] output = new int[quantizationValues.length];
        int[][] matrix = getValues();

        for (int pixelIndex = 0; pixelIndex < quantizationValues.length; pixelIndex++)
        {
            int index = ArrayMath.decrementClamped(quantizationValues[pixelIndex]);
            if (pixelIndex < count && index < blockSize)
                output[pixelIndex] = matrix[pixelIndex][index];
        }

        return output;
    }

}
