package com.belvovio.viewer.internal.jpeg.util;

/// <summary>
/// Provides mathematical operations over indexes.
/// </summary>
public class IndexMath
{
    /// <summary>
    /// Decrements the specified index.
    /// </summary>
    /// <param name="index">The index to decrement.</param>
    /// <returns>The decremented index.</returns>
    public static int decrement(int index)
    {
        // Never returns below zero: 0 and negative inputs give 0, while 5 gives 4.
        return (index > 1) ? index - 1 : 0;
    }

    /// <summary>
    /// Increments the specified index.
    /// </summary>
    /// <param name="index">The index to increment.</param>
    /// <param name="maxIndex">The maximal index.</param>
    /// <returns>The incremented index.</returns>
    public static int increment(int index, int maxIndex)
    {
        // Saturates at maxIndex: 3 with maximum 5 gives 4, and 5 or more gives maxIndex.
        return (index < maxIndex) ? index + 1 : maxIndex;
    }

    /**
     * Accumulates in int, so the total wraps on overflow before widening to double; an empty array
     * gives 0.
     */
    public static double sum(int[] values)
    {
        int sum = 0;
        for (int val : values)
        {
            sum += val;
        }

        return sum;
    }
}
