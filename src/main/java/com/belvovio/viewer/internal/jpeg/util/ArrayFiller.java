/*
 * Writes one int value into every slot of a jagged int array.
 */
package com.belvovio.viewer.internal.jpeg.util;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

public class ArrayFiller   
{
    /**
     * Fills every element of every row, whatever its length.
     */
    public static void fill(int[][] arrayToFill, int valueToFill)
    {
        // The row count comes from BaseArray's jagged wrapper and is fetched again on each pass.
        for (int i = 0; i < BaseArray.wrapJagged(arrayToFill, 1, true).getDimLength(0); i++)
        {
            for (int j = 0; j < arrayToFill[i].length; j++)
            {
                arrayToFill[i][j] = valueToFill;
            }
        }
    }
}
