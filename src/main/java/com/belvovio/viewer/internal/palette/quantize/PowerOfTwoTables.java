package com.belvovio.viewer.internal.palette.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/// <summary>
/// Contains pow2 conversions.
/// </summary>
class PowerOfTwoTables
{
    /**
     * Keys are the powers of two from 2 to 256 and values are their base-2 exponents, the inverse
     * of exp2Table.
     */
    private static final Dictionary2<Integer, Integer> log2Table = new Dictionary2<Integer, Integer>();
    private static final Dictionary2<Integer, Integer> exp2Table;
    static
    {
        log2Table.addItem(2, 1);
        log2Table.addItem(4, 2);
        log2Table.addItem(8, 3);
        log2Table.addItem(16, 4);
        log2Table.addItem(32, 5);
        log2Table.addItem(64, 6);
        log2Table.addItem(128, 7);
        log2Table.addItem(256, 8);

        exp2Table = new Dictionary2<Integer, Integer>();
        exp2Table.addItem(1, 2);
        exp2Table.addItem(2, 4);
        exp2Table.addItem(3, 8);
        exp2Table.addItem(4, 16);
        exp2Table.addItem(5, 32);
        exp2Table.addItem(6, 64);
        exp2Table.addItem(7, 128);
        exp2Table.addItem(8, 256);
    }

    /**
     * Returns two raised to the given exponent.
     *
     * @param exponent The exponent, from 1 to 8.
     * @return The power of two.
     */
    public static int powerOfTwo(int exponent)
    {
        // Only exponents 1 to 8 have entries, so 8 gives 256; zero, negative or larger exponents
        // are not keyed.
        return exp2Table.get_Item(exponent);
    }
}
