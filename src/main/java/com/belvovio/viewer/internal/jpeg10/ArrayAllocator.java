/*
 * Allocates a jagged short array of length1 rows and a matching array of length1 BitMaps, handing
 * both back through slot 0 of the two caller-supplied arrays.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.imaging.shared.lib.core.common.BitMap;

/// <summary>
/// Array allocator.
/// </summary>
public class ArrayAllocator {

    public static void allocate(int length1, int length2, short[][][][] array, BitMap[][] bitmaps) {
        array[0] = new short[length1][][];
        bitmaps[0] = new BitMap[length1];

        for (int i = 0; i < length1; i++) {
            // Each row gets length2 slots whose inner short arrays stay null, and a BitMap built
            // with the same length2.
            array[0][i] = new short[length2][];
            bitmaps[0][i] = new BitMap(length2);
        }
    }
}
