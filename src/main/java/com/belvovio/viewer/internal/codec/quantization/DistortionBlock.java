/*
 * Holds floating-point distortions per pixel (rows) and quantization value (columns), filled by
 * setValue and read by lookupValues, getMax and getSum. discretize turns the table into the
 * non-negative integer matrix that DistortionOptimizer uses as distortion costs, trying scales
 * from 5000 downward.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.errors.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayMath;

/**
 * Distortions for quantization values, one per pixel in a block
 */
public class DistortionBlock
{

    /**
     * Every row gets the same length, which getMax and getSum rely on when they size each inner
     * loop from row 0.
     */
    private double[][] values;
    private final int rowCount;
    private final int columnCount;

    /**
     * Instantiate distortion data for a block, pixels horizontally, quantization values vertically
     *
     * @param blockSize   Number of horizontal pixels in the block
     * @param valuesCount Number of possible quantization values represented vertically
     */
    public DistortionBlock(int blockSize, int valuesCount)
    {
        values = new double[blockSize][];
        for (int index = 0; index < blockSize; index++)
            getValues()[index] = new double[valuesCount];
        rowCount = blockSize;
        columnCount = valuesCount;
    }

    /**
     * Matrix (array of arrays) representing block of coded samples, pixels horizontally, possible quantization values vertically
     *
     * @return Array of arrays
     */
    public double[][] getValues()
    {
        return values;
    }

    private void setValues(double[][] value)
    {
        values = value;
    }

    /**
     * Starts at 0, so an all-negative or empty table reports 0.
     */
    public double getMax()
    {
        double result = 0;
        double[][] matrix = getValues();
        for (int row = 0; row < matrix.length; row++)
            for (int col = 0; col < matrix[0].length; col++)
                if (matrix[row][col] > result)
                    result = matrix[row][col];
        return result;
    }

    public double getSum()
    {
        double result = 0;
        double[][] matrix = getValues();
        for (int row = 0; row < matrix.length; row++)
            for (int col = 0; col < matrix[0].length; col++)
                result += matrix[row][col];
        return result;
    }

    /**
     * Stores value / distortionGridLength, so 128 with a grid length of 64 stores 2.0. The column
     * comes from the same decrementClamped mapping that lookupValues uses, so a read for a
     * quantization index hits the cell stored for it.
     */
    public void setValue(int pixelIndex, int quantizationIndex, double value, int distortionGridLength)
    {
        if (pixelIndex > rowCount)
            throw new IndexOutOfRangeException("Pixel number exceeds block size");
        if (quantizationIndex > columnCount)
            throw new IndexOutOfRangeException("Quantization value exceeds configured maximum");

        getValues()[pixelIndex][ArrayMath.decrementClamped(quantizationIndex)] = value / distortionGridLength;
    }

    /**
     * Integer division truncates first: codedSample 13 and denominator 3 give 13 / 6 = 2, times 3
     * = 6. With sample 10 the difference is 4, squared 16, and counter 2 gives 32. A denominator
     * of 0 throws ArithmeticException.
     */
    public double weightedSquaredError(double sample, int codedSample, int counter, int denominator)
    {
        return
                counter * (sample - denominator * (codedSample / (denominator << 1)))
                        * (sample - denominator * (codedSample / (denominator << 1)));
    }

    /**
     * Pixels or columns out of range leave 0 in the output instead of throwing.
     */
    public double[] lookupValues(int[] quantizationValues)
    {
        double[] output = new double[quantizationValues.length];
        for (int pixelIndex = 0; pixelIndex < quantizationValues.length; pixelIndex++)
        {
            int index = ArrayMath.decrementClamped(quantizationValues[pixelIndex]);
            if (pixelIndex < rowCount && index < columnCount)
                output[pixelIndex] = getValues()[pixelIndex][index];
        }

        return output;
    }

    /**
     * Scale the distortion matrix to integer entries, trying decreasing scales until no entry is negative
     *
     * @return scaled integer matrix
     */
    public int[][] discretize()
    {
        int[][] output = new int[rowCount][];
        for (int index = 0; index < rowCount; index++)
            output[index] = new int[columnCount];

        // The int cast truncates toward zero, so smaller scales turn small negatives into 0:
        // -0.0003 gives -1 at 5000 and 4000, then 0 at 3000, which passes. The last pass uses
        // scale 0, which scaleInto raises to 1, and an entry of -1 or below fails every pass.
        for (int scale = 5000; scale >= 0; scale -= 1000)
        {
            // The wrapper lets scaleInto fill the shared matrix. Partial writes from a failed pass
            // are overwritten by any later successful pass, because that pass sets every cell.
            int[][][] referenceToOutput = {output};
            boolean result = scaleInto(referenceToOutput, scale);
            output = referenceToOutput[0];
            if (result)
                return output;
        }

        throw new ArchiveException("Distortions discretization error");
    }

    private boolean scaleInto(int[][][] output, int scale)
    {
        if (scale == 0) scale++;

        for (int rowNumber = 0; rowNumber < rowCount; rowNumber++)
            for (int columnNumber = 0; columnNumber < columnCount; columnNumber++)
            {
                int value = (int) (getValues()[rowNumber][columnNumber] * scale);
                if (value < 0)
                    return false;
                output[0][rowNumber][columnNumber] = value;
            }

        return true;
    }

}
