/*
 * Sets every cell of a two-dimensional int array to one value, row by row.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.helpers;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ArrayFiller {
    public static void fill(int[][] source, int value) {
        for (int x = 0; x < SystemArray.wrapArray(source, 1, true).getEndBound(0); x++){
            // Each row is filled up to the length of row 0.
            for (int y = 0; y < source[0].length; y++)
                source[x][y] = value;
        }
    }
}
